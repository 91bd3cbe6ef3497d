/*
 * Callbacks that readData makes once per parsed feature, chosen by geometry kind.
 */
package com.qualatra.indoormap.dataprocess;

public interface DataVisitor
{
    void visitPoint(Point point);

    void visitPline(Pline pline);

    void visitNone(None none);

    void visitRegion(Region region);
}

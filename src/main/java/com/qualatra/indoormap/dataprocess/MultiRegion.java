/*
 * Groups the polygons of one multi-polygon feature. The constructor sorts the input Regions into
 * outer shapes and shapes contained in them, and wraps each outer shape that contains others as a
 * ComplexRegion with those as holes. encode and decode turn the resulting list into bytes and
 * back. Attributes come from the first input region or, after decoding, from the last decoded
 * member.
 */
package com.qualatra.indoormap.dataprocess;

import com.vividsolutions.jts.geom.Polygon;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MultiRegion extends Region
{
    /**
     * Holds only outer shapes, as plain Regions or ComplexRegions; inside the constructor, the
     * parameter of the same name shadows this field.
     */
    public List<Region> regionlist = new LinkedList();

    public MultiRegion()
    {
    }

    /**
     * Compares every ordered pair of JTS polygons: any region contained by another is marked inner
     * (list2), and the rest are outer. Each outer region takes as holes every inner region it
     * contains. With A containing B and C lying apart, list2 is {B} and the result is
     * ComplexRegion(A, [B]) plus C. Outer order follows HashSet iteration, not input order.
     * readData passes at least two regions; an empty list would fail at get(0).
     */
    public MultiRegion(List<Region> regionlist)
    {
        Map<Region, Polygon> map = new HashMap();
        Set<Region> set = new HashSet();
        for (Region region : regionlist) {
            map.put(region, region.createPolygon());
        }
        set.addAll(regionlist);
        List<Region> list1 = new LinkedList();
        Set<Region> list2 = new LinkedHashSet();
        for (int i = 0; i < regionlist.size(); i++)
        {
            Polygon a = map.get(regionlist.get(i));
            for (int j = 0; j < regionlist.size(); j++) {
                if (i != j)
                {
                    Polygon b = map.get(regionlist.get(j));
                    if (a.contains(b)) {
                        list2.add(regionlist.get(j));
                    }
                    if (b.contains(a)) {
                        list2.add(regionlist.get(i));
                    }
                }
            }
        }
        set.removeAll(list2);
        list1.addAll(set);
        for (Region region : list1)
        {
            Polygon a = map.get(region);
            List<Region> holelist = new LinkedList();
            for (Region region2 : list2)
            {
                Polygon b = map.get(region2);
                if (a.contains(b)) {
                    holelist.add(region2);
                }
            }
            if (holelist.size() > 0)
            {
                ComplexRegion cr = new ComplexRegion();
                cr.boundary = region;
                cr.holes = holelist;
                this.regionlist.add(cr);
            }
            else
            {
                this.regionlist.add(region);
            }
        }
        this.attrList = regionlist.get(0).attrList;
        this.fieldList = regionlist.get(0).fieldList;
        this.fieldMap = regionlist.get(0).fieldMap;
    }

    /**
     * Layout is a type tag, a four-byte member count (hence the starting size of 5), then each
     * member's own encoding.
     */
    public byte[] encode()
    {
        int size=5;
        List<byte[]> datalist = new LinkedList<byte[]>();
        for (Region region : regionlist) {
            byte[] data = region.encode();
            size += data.length;
            datalist.add(data);
        }
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put(MapInfoFileReader.TYPE_MULTI_REGION);
        buffer.putInt(datalist.size());
        for (byte[] data : datalist) {
            buffer.put(data);
        }
        return buffer.array();
    }

    /**
     * Starts after the type tag, which the caller reads. Each member is read as its tag byte
     * followed by a Region or ComplexRegion body, the only two kinds the constructor stores.
     */
    public static MultiRegion decode(ByteBuffer buffer)
    {
        buffer.order(ByteOrder.BIG_ENDIAN);

        MultiRegion ret = new MultiRegion();
        int num = buffer.getInt();

        for (int i = 0; i < num; i++)
        {
            byte type = buffer.get();
            switch (type)
            {
                case MapInfoFileReader.TYPE_REGION:
                    Region region = Region.decode(buffer);
                    ret.regionlist.add(region);
                    ret.attrList = region.attrList;
                    ret.fieldList = region.fieldList;
                    ret.fieldMap = region.fieldMap;
                    break;
                case MapInfoFileReader.TYPE_COMPLEX_REGION:
                    ComplexRegion complexRegion = ComplexRegion.decode(buffer);
                    ret.regionlist.add(complexRegion);
                    ret.attrList = complexRegion.attrList;
                    ret.fieldList = complexRegion.fieldList;
                    ret.fieldMap = complexRegion.fieldMap;
            }
        }
        return ret;
    }
}

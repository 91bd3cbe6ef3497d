/*
 * A polygon with holes: a boundary Region and the Regions inside it. It is serialized big-endian
 * as a type tag, the boundary's encoding, a one-byte hole count and then each hole's encoding. Its
 * attributes are the boundary's.
 */
package com.qualatra.indoormap.dataprocess;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class ComplexRegion extends Region
{
    public Region boundary;
    public List<Region> holes;

    public byte[] encode()
    {
        int size = 1;
        byte[] data1 = this.boundary.encode();
        size += data1.length;

        byte num = (byte)this.holes.size();
        size++;

        List<byte[]> datalist = new ArrayList(num);
        for (Region hole : this.holes) {
            byte[] data = hole.encode();
            datalist.add(data);
            size += data.length;
        }
        ByteBuffer buffer = ByteBuffer.allocate(size);

        buffer.order(ByteOrder.BIG_ENDIAN);

        buffer.put(MapInfoFileReader.TYPE_COMPLEX_REGION);
        buffer.put(data1);
        buffer.put(num);
        for (byte[] data : datalist) {
            buffer.put(data);
        }
        return buffer.array();
    }

    /**
     * Expects the caller to have already consumed the type tag, as MultiRegion.decode does. The
     * get() before each Region.decode discards the first byte of that region's own encoding.
     */
    public static ComplexRegion decode(ByteBuffer buffer)
    {
        buffer.order(ByteOrder.BIG_ENDIAN);

        ComplexRegion ret = new ComplexRegion();
        buffer.get();
        ret.boundary = Region.decode(buffer);

        byte num = buffer.get();
        ret.holes = new ArrayList(num);
        for (int i = 0; i < num; i++)
        {
            buffer.get();
            ret.holes.add(Region.decode(buffer));
        }
        ret.attrList = ret.boundary.attrList;
        ret.fieldList = ret.boundary.fieldList;
        ret.fieldMap = ret.boundary.fieldMap;
        return ret;
    }
}

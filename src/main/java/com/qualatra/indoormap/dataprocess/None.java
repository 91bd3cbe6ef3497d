/*
 * A feature without geometry that carries only attributes, serialized as its type tag followed by
 * the field-name list and the value list.
 */
package com.qualatra.indoormap.dataprocess;

import com.qualatra.indoormap.common.Decoder;
import com.qualatra.indoormap.common.Encoder;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class None extends Attribute
{
    public byte[] encode()
    {
        byte[] a = Encoder.encodeLongStringList(this.fieldList);
        byte[] b = Encoder.encodeLongStringList(this.attrList);
        ByteBuffer buffer = ByteBuffer.allocate(1 + a.length + b.length);
        buffer.put(MapInfoFileReader.TYPE_NONE);
        buffer.put(a);
        buffer.put(b);
        return buffer.array();
    }

    /**
     * Expects the type tag to be consumed already. fieldMap is not stored but rebuilt from list
     * positions, so a repeated field name maps to its last index.
     */
    public static None decode(ByteBuffer buffer)
    {
        List<String> fieldList = Decoder.decodeLongStringList(buffer);
        List<String> attrList = Decoder.decodeLongStringList(buffer);
        Map<String, String> fieldMap = new HashMap();
        for (int i = 0; i < fieldList.size(); i++)
        {
            String field = fieldList.get(i);
            fieldMap.put(field, i + "");
        }
        None ret = new None();
        ret.addAttributes(fieldMap, fieldList, attrList);
        return ret;
    }
}

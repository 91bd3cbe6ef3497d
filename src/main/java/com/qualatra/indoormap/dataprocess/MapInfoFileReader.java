/*
 * Reads a pair of text files describing map features. The geometry file (mifFilePath) has a header
 * that declares the delimiter and column names, and a Data section that lists the features; the
 * attribute file (midFilePath) holds one delimited line per feature in the same order.
 * readMetaData fills in the field names and delimiter and should run before readData, which walks
 * the Data section, builds Point, Pline, Region, MultiRegion or None objects and hands each to a
 * DataVisitor. The getAll methods wrap readData with a collecting visitor, so each call rereads
 * both files. Read errors are printed and swallowed.
 */
package com.qualatra.indoormap.dataprocess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class MapInfoFileReader
{
    /**
     * Type tags written as the first byte of encoded features and switched on by decoders such as
     * MultiRegion.decode; changing a value breaks data that is already encoded.
     */
    public static final byte TYPE_POINT = 0;
    public static final byte TYPE_PLINE = 1;
    public static final byte TYPE_REGION = 2;
    public static final byte TYPE_NONE = 3;
    public static final byte TYPE_COMPLEX_REGION = 4;
    public static final byte TYPE_MULTI_REGION = 5;
    /**
     * Passed as the charset to every reader, so it must be set before readMetaData or readData.
     */
    private String charsetName = "";

    /**
     * Defaults that the setters replace; main sets both paths from its arguments.
     */
    private String mifFilePath = "e:/data/beijing/road/Nbeijing.mif";
    private String midFilePath = "e:/data/beijing/road/Nbeijing.mid";
    private Map<String, String> fieldMap = new HashMap();
    private List<String> fieldList = new LinkedList();
    /**
     * Stays a comma until readMetaData finds a Delimiter line.
     */
    private String delimiter = ",";
    private int columns = 0;

    /**
     * Splits one attribute line on the literal delimiter (Pattern.quote stops characters such as |
     * or . from acting as regex), then removes every double quote and trims each piece. With a
     * comma, "Room 1", 3 gives [Room 1, 3].
     */
    private LinkedList<String> createAttributes(String line)
    {
        LinkedList<String> attrlist = new LinkedList();
        String[] strs = line.split(Pattern.quote(this.delimiter));
        for (String s : strs) {
            attrlist.add(s.replaceAll("\"", "").trim());
        }
        return attrlist;
    }

    /**
     * Scans header lines until Columns. A Delimiter line loses the keyword, spaces and quotes, so
     * Delimiter ";" gives ;. Columns N means each of the next N lines defines one field, named by
     * its first whitespace-separated word: Columns 2 followed by Name Char(20) and Floor Integer
     * gives fieldList [Name, Floor] and fieldMap {Name=0, Floor=1}. Scanning stops after the
     * columns, so a Delimiter line later in the file is never seen.
     */
    public void readMetaData()
    {
        try
        {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(this.mifFilePath)), this.charsetName));
            String line;
            while ((line = br.readLine()) != null)
            {
                if (line.startsWith("Delimiter"))
                {
                    this.delimiter = line.replaceAll("Delimiter", "").trim().replaceAll("\"", "");
                } else if (line.startsWith("Columns"))
                {
                    this.columns = Integer.parseInt(line.replaceAll("Columns", "").trim());
                    for (int i = 0; i < this.columns; i++)
                    {
                        String field = br.readLine().trim().split("\\s+")[0];
                        this.fieldList.add(field);
                        this.fieldMap.put(field, i + "");
                    }
                    break;
                }
            }
            br.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Skips to the Data line, then reads every remaining line. Each recognized keyword line
     * consumes its coordinate lines from the geometry file and exactly one line from the attribute
     * file, which keeps the two files in step; other lines, such as style lines, consume nothing.
     * Each feature gets the shared fieldList and fieldMap plus its own value list, and is passed
     * to dv when dv is non-null. An exception ends the pass, and features already delivered stay
     * delivered.
     */
    public void readData(DataVisitor dv)
    {
        try
        {
            BufferedReader mif = new BufferedReader(new InputStreamReader(new FileInputStream(new File(this.mifFilePath)), this.charsetName));

            BufferedReader mid = new BufferedReader(new InputStreamReader(new FileInputStream(new File(this.midFilePath)), this.charsetName));

            String line = null;
            while ((line = mif.readLine()) != null)
            {
                // The inner loop reads to the end of the file, so the outer loop ends on its next
                // read.
                if (line.startsWith("Data")) {
                    while ((line = mif.readLine()) != null)
                    {
                        // Rect x1 y1 x2 y2 becomes a closed five-point ring around the corners:
                        // Rect 0 0 2 1 gives (0,0), (2,0), (2,1), (0,1), (0,0).
                        if (line.startsWith("Rect"))
                        {
                            Region region = new Region();

                            String[] strs = line.replaceFirst("Rect", "").trim().split("\\s+");

                            GeoPoint gp1 = new GeoPoint();
                            gp1.x = Double.parseDouble(strs[0]);
                            gp1.y = Double.parseDouble(strs[1]);

                            GeoPoint gp3 = new GeoPoint();
                            gp3.x = Double.parseDouble(strs[2]);
                            gp3.y = Double.parseDouble(strs[3]);

                            GeoPoint gp2 = new GeoPoint();
                            gp2.x = gp3.x;
                            gp2.y = gp1.y;

                            GeoPoint gp4 = new GeoPoint();
                            gp4.x = gp1.x;
                            gp4.y = gp3.y;

                            GeoPoint gp5 = new GeoPoint();
                            gp5.x = gp1.x;
                            gp5.y = gp1.y;

                            region.gpointlist.add(gp1);
                            region.gpointlist.add(gp2);
                            region.gpointlist.add(gp3);
                            region.gpointlist.add(gp4);
                            region.gpointlist.add(gp5);

                            region.addAttributes(this.fieldMap, this.fieldList, createAttributes(mid.readLine()));

                            if (dv != null) {
                                dv.visitRegion(region);
                            }
                        }
                        if (line.startsWith("Region"))
                        {
                            // The second word on the line is the polygon count.
                            int num = Integer.parseInt(line.trim().split("\\s+")[1]);
                            // A single polygon: the next line holds its point count, and each line
                            // after that holds one vertex.
                            if (num < 2)
                            {
                                line = mif.readLine();
                                int pn = Integer.parseInt(line.trim());
                                Region region = new Region();
                                for (int i = 0; i < pn; i++)
                                {
                                    GeoPoint gpoint = new GeoPoint(mif.readLine());
                                    region.gpointlist.add(gpoint);
                                }
                                region.addAttributes(this.fieldMap, this.fieldList, createAttributes(mid.readLine()));
                                if (dv != null) {
                                    dv.visitRegion(region);
                                }
                            }
                            else
                            {
                                // Several polygons, each led by its own point-count line, all
                                // sharing one attribute line, although each region still gets its
                                // own parsed value list. MultiRegion sorts them into outer shapes
                                // and holes, and the result reaches dv through visitRegion.
                                List<Region> regionlist = new ArrayList(num);
                                for (int k = 0; k < num; k++)
                                {
                                    Region region = new Region();
                                    int pn = Integer.parseInt(mif.readLine().trim());
                                    for (int i = 0; i < pn; i++)
                                    {
                                        GeoPoint gpoint = new GeoPoint(mif.readLine());
                                        region.gpointlist.add(gpoint);
                                    }
                                    regionlist.add(region);
                                }
                                String attrLine = mid.readLine();

                                for (Region region : regionlist) {
                                    region.addAttributes(this.fieldMap, this.fieldList, createAttributes(attrLine));
                                }
                                MultiRegion mr = new MultiRegion(regionlist);
                                if (dv != null) {
                                    dv.visitRegion(mr);
                                }
                            }
                        }
                        // The point count follows the keyword on this line, and that many vertex
                        // lines come next.
                        if (line.startsWith("Pline"))
                        {
                            int pn = Integer.parseInt(line.replaceAll("Pline", "").trim());

                            Pline pline = new Pline();
                            for (int i = 0; i < pn; i++)
                            {
                                GeoPoint gpoint = new GeoPoint(mif.readLine());

                                pline.gpointlist.add(gpoint);
                            }
                            pline.addAttributes(this.fieldMap, this.fieldList, createAttributes(mid.readLine()));
                            if (dv != null) {
                                dv.visitPline(pline);
                            }
                        }
                        // Both endpoints are on this line, giving a two-point Pline.
                        if (line.startsWith("Line"))
                        {
                            String[] strs = line.replaceFirst("Line", "").trim().split("\\s+");

                            GeoPoint gp1 = new GeoPoint();
                            gp1.x = Double.parseDouble(strs[0]);
                            gp1.y = Double.parseDouble(strs[1]);

                            GeoPoint gp2 = new GeoPoint();
                            gp2.x = Double.parseDouble(strs[2]);
                            gp2.y = Double.parseDouble(strs[3]);

                            Pline pline = new Pline();
                            pline.gpointlist.add(gp1);
                            pline.gpointlist.add(gp2);
                            pline.addAttributes(this.fieldMap, this.fieldList, createAttributes(mid.readLine()));
                            if (dv != null) {
                                dv.visitPline(pline);
                            }
                        }
                        // The coordinates follow the keyword on the same line.
                        if (line.startsWith("Point"))
                        {
                            Point point = new Point();
                            line = line.replaceAll("Point", "").trim();
                            point.gpoint = new GeoPoint(line);

                            point.addAttributes(this.fieldMap, this.fieldList, createAttributes(mid.readLine()));
                            if (dv != null) {
                                dv.visitPoint(point);
                            }
                        }
                        // A feature with no geometry still owns an attribute line, so one is read
                        // to keep the files in step.
                        if ((line.startsWith("NONE")) || (line.startsWith("none")))
                        {
                            None none = new None();

                            none.addAttributes(this.fieldMap, this.fieldList, createAttributes(mid.readLine()));
                            if (dv != null) {
                                dv.visitNone(none);
                            }
                        }
                    }
                }
            }
            mif.close();
            mid.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Collects only None features, from a full pass over both files.
     */
    public List<None> getAllNone()
    {
        final List<None> ret = new LinkedList();

        DataVisitor dv = new DataVisitor()
        {
            public void visitPoint(Point point)
            {
            }

            public void visitPline(Pline pline)
            {
            }

            public void visitNone(None none)
            {
                ret.add(none);
            }

            public void visitRegion(Region region)
            {
            }
        };
        readData(dv);
        return ret;
    }

    /**
     * Collects Pline features, including those built from Line records.
     */
    public List<Pline> getAllPline()
    {
        final List<Pline> ret = new LinkedList();

        DataVisitor dv = new DataVisitor()
        {
            public void visitPoint(Point point)
            {
            }

            public void visitPline(Pline pline)
            {
                ret.add(pline);
            }

            public void visitNone(None none)
            {
            }

            public void visitRegion(Region region)
            {
            }
        };
        readData(dv);
        return ret;
    }

    /**
     * Collects everything passed to visitRegion, so the list holds both plain Regions and
     * MultiRegions.
     */
    public List<Region> getAllRegion()
    {
        final List<Region> ret = new LinkedList();

        DataVisitor dv = new DataVisitor()
        {
            public void visitPoint(Point point)
            {
            }

            public void visitPline(Pline pline)
            {
            }

            public void visitNone(None none)
            {
            }

            public void visitRegion(Region region)
            {
                ret.add(region);
            }
        };
        readData(dv);
        return ret;
    }

    public List<ComplexRegion> getAllMultiRegion()
    {
        final List<ComplexRegion> ret = new LinkedList();

        DataVisitor dv = new DataVisitor()
        {
            public void visitPoint(Point point)
            {
            }

            public void visitPline(Pline pline)
            {
            }

            public void visitNone(None none)
            {
            }

            public void visitRegion(Region region)
            {
            }
        };
        readData(dv);
        return ret;
    }

    public List<Point> getAllPoint()
    {
        final List<Point> ret = new LinkedList();

        DataVisitor dv = new DataVisitor()
        {
            public void visitPoint(Point point)
            {
                ret.add(point);
            }

            public void visitPline(Pline pline)
            {
            }

            public void visitNone(None none)
            {
            }

            public void visitRegion(Region region)
            {
            }
        };
        readData(dv);
        return ret;
    }

    public void init()
    {
    }

    /**
     * Command-line entry: the arguments are the geometry path, the attribute path and the charset.
     * readMetaData runs first so every later pass splits attribute lines and names fields
     * correctly. Each getAll call then makes its own pass, and the printed total leaves out None
     * features.
     */
    public static void main(String[] args)
    {
        MapInfoFileReader mfr = new MapInfoFileReader();
        mfr.setCharsetName(args[2]);
        mfr.setMidFilePath(args[1]);
        mfr.setMifFilePath(args[0]);

        mfr.readMetaData();

        mfr.getAllNone();

        List<Pline> plinelist = mfr.getAllPline();
        System.out.println(plinelist.size());

        List<Point> pointlist = mfr.getAllPoint();
        System.out.println(pointlist.size());

        List<Region> regionlist = mfr.getAllRegion();
        System.out.println(regionlist.size());

        System.out.println("total: " + (regionlist.size() + pointlist.size() + plinelist.size() ));
    }

    /**
     * Returns the reader's own map, the same instance that every parsed feature holds.
     */
    public Map<String, String> getFieldMap()
    {
        return this.fieldMap;
    }

    /**
     * Likewise returns the list shared by every parsed feature.
     */
    public List<String> getFieldList()
    {
        return this.fieldList;
    }

    /**
     * Stays zero until readMetaData finds a Columns line.
     */
    public int getColumns()
    {
        return this.columns;
    }

    public void setCharsetName(String charsetName)
    {
        this.charsetName = charsetName;
    }

    public void setMifFilePath(String mifFilePath)
    {
        this.mifFilePath = mifFilePath;
    }

    public void setMidFilePath(String midFilePath)
    {
        this.midFilePath = midFilePath;
    }
}

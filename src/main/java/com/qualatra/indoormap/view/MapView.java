/*
 * Android view that draws an indoor map as 256-pixel tiles with overlay layers on top, and turns
 * touch gestures into panning, zooming and floor changes. loadMap builds the map data access
 * object, the POI layer, the render engine and a map engine centred on the default floor, then
 * tells listeners. Gesture and scale detectors feed move, zoomIn and zoomOut; each updates the
 * MapEngine, notifies the layers and listeners, and posts a repaint 500 ms later. onDraw works out
 * the visible tiles from the engine's world-pixel bounds and draws bitmaps from the cache. Where
 * no bitmap exists yet, it draws a placeholder and queues a render task. Navigation and touch
 * methods do nothing until loadMap has run, and onDestroy nulls every field.
 */
package com.qualatra.indoormap.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.qualatra.indoormap.common.FileBasedCache;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.layer.hllayer.HLLayer;
import com.qualatra.indoormap.layer.location.MyLocationLayer;
import com.qualatra.indoormap.layer.marker.MarkerLayer;
import com.qualatra.indoormap.layer.poi.POILayer;
import com.qualatra.indoormap.layer.route.RouteLayer;
import com.qualatra.indoormap.layer.selectlayer.SelectLayer;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.MapEngine;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.VectorDataTile;
import com.qualatra.indoormap.render.RenderEngine;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class MapView extends View
{
  /**
   * Placeholder drawn for a visible tile that has vector data but no rendered bitmap in memory
   * yet.
   */
  private Bitmap def_tile = null;
  private FileBasedCache cache = null;
  /**
   * Floor whose tiles onDraw requests: the default floor after loadMap, afterwards changed only to
   * a name taken from getFloors.
   */
  private String currentFloorInfo = null;
  private MapDataDAO mapDataDAO = null;
  /**
   * Extra layers from addLayer, drawn after the built-in overlays and before the location layer.
   */
  private List<Layer> layers = new LinkedList();
  /**
   * Zero-sized engine at lat/lon 0 so lastMapInfo and onSizeChanged have an engine before loadMap
   * replaces it.
   */
  private MapEngine mapEngine = new MapEngine(0.0D, 0.0D, 0, 0, 0);
  private RenderEngine renderEngine = null;
  private List<IMapEventListener> listeners = new LinkedList();
  private ScaleGestureDetector sgd = null;
  /**
   * While true, onDraw scales the canvas by scale around (scaledCenterX, scaledCenterY) as a pinch
   * preview; it is cleared when the pinch ends.
   */
  private boolean scaled = false;
  private float scale = 1.0F;
  /**
   * Unlike the other layers, which init creates once, this one is created and replaced by each
   * loadMap.
   */
  private POILayer poiLayer = null;
  private MyLocationLayer mlLayer = null;
  private HLLayer hlLayer = null;
  private SelectLayer selectLayer = null;
  private MarkerLayer markerLayer = null;
  private RouteLayer routeLayer = null;
  
  /**
   * True from the first loadMap until onDestroy.
   */
  public boolean isLoad()
  {
    return this.mapDataDAO != null;
  }
  
  public MapView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }
  
  public MapView(Context context)
  {
    super(context);
    init(context);
  }
  
  public POILayer getPOILayer()
  {
    return this.poiLayer;
  }
  
  public MarkerLayer getMarkerLayer()
  {
    return this.markerLayer;
  }
  
  public MyLocationLayer getMyLocationLayer()
  {
    return this.mlLayer;
  }
  
  public HLLayer getHLLayer()
  {
    return this.hlLayer;
  }
  
  public SelectLayer getSelectLayer()
  {
    return this.selectLayer;
  }
  
  public RouteLayer getRouteLayer()
  {
    return this.routeLayer;
  }
  
  private void init(Context context)
  {
    // These are static switches, so they apply to every RenderEngine, not only the one this view
    // creates.
    RenderEngine.isFileSystemCache = true;
    RenderEngine.isMultiThreadRender = true;
    this.mlLayer = new MyLocationLayer(this);
    this.hlLayer = new HLLayer(this);
    this.selectLayer = new SelectLayer(this);
    this.markerLayer = new MarkerLayer(this, null);
    this.routeLayer = new RouteLayer(this);
    InputStream inputStream = MapView.class.getResourceAsStream("/icon2/default_tile.png");
    this.def_tile = BitmapFactory.decodeStream(inputStream);
    try
    {
      inputStream.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // size the tile cache to cover the screen plus a border of tiles
    int cw = getResources().getDisplayMetrics().widthPixels;
    int ch = getResources().getDisplayMetrics().heightPixels;
    // Example: a 1080x1920 screen gives cols 1080/256+2 = 6 and rows 1920/256+2 = 9, so the cache
    // holds 54 tiles.
    int cols = cw / 256 + 2;
    int rows = ch / 256 + 2;
    int tileNum = cols * rows;
    this.cache = new FileBasedCache(getContext().getCacheDir().getAbsolutePath(), tileNum);
    this.cache.clear();
    // sgdlistener and gdlistener are field initializers, which run before the constructor body
    // calls init, so they are already set here.
    this.sgd = new ScaleGestureDetector(context, this.sgdlistener);
    this.gd = new GestureDetector(context, this.gdlistener);
    setLongClickable(true);
    setFocusable(true);
  }
  
  public void addMapEventListener(IMapEventListener listener)
  {
    this.listeners.add(listener);
  }
  
  public void addLayer(Layer layer)
  {
    this.layers.add(layer);
  }
  
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    // Zero sizes are skipped; otherwise the engine keeps its current centre and level and only
    // takes the new viewport size.
    if ((w > 0) && (h > 0))
    {
      MapInfo mi = lastMapInfo();
      this.mapEngine.update(mi.lat, mi.lon, w, h, mi.levelOfDetail);
    }
  }
  
  public int getInitLevelOfDetail(String floorInfo, int w, int h)
  {
    return this.mapDataDAO.getInitLevelOfDetail(floorInfo, w, h);
  }
  
  public double[] getFloorCenterLatLon(String floorInfo)
  {
    return this.mapDataDAO.getFloorCenterLatLon(floorInfo);
  }
  
  /**
   * Old DAO, POI layer and render engine are released before their replacements are built. If this
   * runs before layout, width and height are 0 and the engine gets its real size later from
   * onSizeChanged.
   */
  public void loadMap(String mapDataPath)
  {
    if (this.mapDataDAO != null) {
      this.mapDataDAO.onDestroy();
    }
    this.mapDataDAO = new MapDataDAO(mapDataPath);
    if (this.poiLayer != null) {
      this.poiLayer.onDestroy();
    }
    this.poiLayer = new POILayer(this);
    if (this.renderEngine != null) {
      this.renderEngine.onDestroy();
    }
    this.renderEngine = new RenderEngine(this, this.cache, this.poiLayer);
    
    int cw = getWidth();
    int ch = getHeight();
    
    // getDefaultFloorName returns the DAO's default floor, the same value stored in
    // currentFloorInfo below.
    String floorInfo = getDefaultFloorName();
    double[] latlon = getFloorCenterLatLon(floorInfo);
    int level = getInitLevelOfDetail(floorInfo, cw, ch);
    MapInfo mi = new MapInfo();
    mi.levelOfDetail = level;
    mi.lat = latlon[0];
    mi.lon = latlon[1];
    
    this.mapEngine = new MapEngine(mi.lat, mi.lon, cw, ch, mi.levelOfDetail);
   
    this.currentFloorInfo = this.mapDataDAO.getDefaultFloor();
    // Listeners run last, so they can already query floors, levels and the new engine.
    for (IMapEventListener lis : this.listeners) {
      lis.onLoadData();
    }
  }
  
  public RenderEngine getRenderEngine()
  {
    return this.renderEngine;
  }
  
  /**
   * Releases the built-in layers, render engine, added layers and DAO, then nulls every field.
   * Afterwards isLoad is false and the guarded methods return early.
   */
  public void onDestroy()
  {
    if (this.markerLayer != null) {
      this.markerLayer.onDestroy();
    }
    if (this.hlLayer != null) {
      this.hlLayer.onDestroy();
    }
    if (this.selectLayer != null) {
      this.selectLayer.onDestroy();
    }
    if (this.mlLayer != null) {
      this.mlLayer.onDestroy();
    }
    if (this.poiLayer != null) {
      this.poiLayer.onDestroy();
    }
    if (this.renderEngine != null) {
      this.renderEngine.onDestroy();
    }
    if (this.routeLayer != null) {
      this.routeLayer.onDestroy();
    }
    for (int i = 0; i < this.layers.size(); i++) {
      this.layers.get(i).onDestroy();
    }
    if (this.mapDataDAO != null) {
      this.mapDataDAO.onDestroy();
    }
    this.def_tile = null;
    this.cache = null;
    this.currentFloorInfo = null;
    this.mapDataDAO = null;
    this.layers = null;
    this.mapEngine = null;
    this.renderEngine = null;
    this.listeners = null;
    this.sgd = null;
    this.scaled = false;
    this.scale = 1.0F;
    this.poiLayer = null;
    this.mlLayer = null;
    this.hlLayer = null;
    this.selectLayer = null;
    this.markerLayer = null;
    this.routeLayer = null;
    this.gdlistener = null;
    this.sgdlistener = null;
    this.gd = null;
  }
  
  public MapInfo lastMapInfo()
  {
    // The view centre is the midpoint of the engine's world-pixel bounds, e.g. x1=1000 and x2=2000
    // give 1500, converted to lat/lon at the current level.
    MapInfo mapInfo = this.mapEngine.getWMapInfo();
    double[] latlon = TileSystem.PixelXYToLatLong((mapInfo.x1 + mapInfo.x2) / 2L, (mapInfo.y1 + mapInfo.y2) / 2L, mapInfo.levelOfDetail, null);
    mapInfo.lat = latlon[0];
    mapInfo.lon = latlon[1];
    return mapInfo;
  }
  
  public MapDataDAO getMapDataDAO()
  {
    return this.mapDataDAO;
  }
  
  public String getFloorInfo()
  {
    return this.currentFloorInfo;
  }
  
  public String getBuildingName()
  {
    return this.mapDataDAO.getBuildingName();
  }
  
  public String getBuildingID()
  {
    return this.mapDataDAO.getBuildingID();
  }
  
  public String getDefaultFloorID()
  {
    return this.mapDataDAO.getDefaultFloor();
  }
  
  /**
   * Same value as getDefaultFloorID; both come from the DAO's getDefaultFloor.
   */
  public String getDefaultFloorName()
  {
    return this.mapDataDAO.getDefaultFloor();
  }
  
  public List<String> getFloors()
  {
    if ((this.mapDataDAO == null) || (this.mapEngine == null)) {
      return null;
    }
    return this.mapDataDAO.getFloors();
  }
  
  public int getMinLevel()
  {
    return this.mapDataDAO.getMinLevelOfDetail();
  }
  
  public int getMaxLevel()
  {
    return this.mapDataDAO.getMaxLevelOfDetail();
  }
  
  public int getCurrentLevel()
  {
    // Returns 0 once onDestroy has nulled the engine.
    return this.mapEngine != null ? this.mapEngine.getWMapInfo().levelOfDetail : 0;
  }
  
  /**
   * Pans by the pixel offset between the target and the current centre: centre (1500,800) and
   * target (1700,700) give move(200,-100). Offsets are cast to int.
   */
  public void center(double lat, double lon)
  {
    if ((this.mapDataDAO == null) || (this.mapEngine == null)) {
      return;
    }
    MapInfo mapInfo = lastMapInfo();
    long ox = (mapInfo.x1 + mapInfo.x2) / 2L;long oy = (mapInfo.y1 + mapInfo.y2) / 2L;
    long[] pix = TileSystem.LatLongToPixelXY(lat, lon, mapInfo.levelOfDetail, null);
    this.mapEngine.move((int)(pix[0] - ox), (int)(pix[1] - oy));
    
    // The repaint is posted 500 ms later; every call posts its own runnable.
    postDelayed(new Runnable()
    {
      public void run()
      {
        MapView.this.invalidate();
      }
    }, 500L);
  }
  
  /**
   * Matches case-insensitively but stores the name as spelled in getFloors. An unknown name leaves
   * the floor unchanged, though a repaint is still posted.
   */
  public void toFloor(String floor)
  {
    if ((this.mapDataDAO == null) || (this.mapEngine == null)) {
      return;
    }
    List<String> floors = getFloors();
    for (int i = 0; i < floors.size(); i++) {
      if (floors.get(i).equalsIgnoreCase(floor))
      {
        this.currentFloorInfo = floors.get(i);
        break;
      }
    }
    postDelayed(new Runnable()
    {
      public void run()
      {
        MapView.this.invalidate();
      }
    }, 500L);
  }
  
  /**
   * "Down" means one earlier in the floor list: with [B1, F1, F2] and current F1, index becomes 0
   * and B1 is chosen. The first floor or an unmatched current floor leaves index at -1, so nothing
   * changes.
   */
  public void downFloor()
  {
    if ((this.mapDataDAO == null) || (this.mapEngine == null)) {
      return;
    }
    List<String> floors = getFloors();
    int index = -1;
    for (int i = 0; i < floors.size(); i++) {
      if (floors.get(i).equalsIgnoreCase(this.currentFloorInfo))
      {
        index = i - 1;
        break;
      }
    }
    if ((index >= 0) && (index < floors.size())) {
      this.currentFloorInfo = floors.get(index);
    }
    postDelayed(new Runnable()
    {
      public void run()
      {
        MapView.this.invalidate();
      }
    }, 500L);
  }
  
  /**
   * index starts at 0 and only a match makes it i+1, so index > 0 rejects an unmatched floor, and
   * index == size rejects moving up from the last floor.
   */
  public void upFloor()
  {
    if ((this.mapDataDAO == null) || (this.mapEngine == null)) {
      return;
    }
    List<String> floors = getFloors();
    int index = 0;
    for (int i = 0; i < floors.size(); i++) {
      if (floors.get(i).equalsIgnoreCase(this.currentFloorInfo))
      {
        index = i + 1;
        break;
      }
    }
    if ((index > 0) && (index < floors.size())) {
      this.currentFloorInfo = floors.get(index);
    }
    postDelayed(new Runnable()
    {
      public void run()
      {
        MapView.this.invalidate();
      }
    }, 500L);
  }
  
  /**
   * Both detectors see every event, and listeners get onTouch for each one. Returning true, even
   * before a map is loaded, keeps the view receiving the rest of the gesture.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    if ((this.mapDataDAO == null) || (this.mapEngine == null)) {
      return true;
    }
    this.gd.onTouchEvent(event);
    this.sgd.onTouchEvent(event);
    MapInfo mapInfo = this.mapEngine.getWMapInfo();
    float x = event.getX();
    float y = event.getY();
    for (IMapEventListener lis : this.listeners) {
      lis.onTouch(mapInfo, (int)x, (int)y);
    }
    return true;
  }
  
  /**
   * Levels outside the DAO's range are ignored. Others are reached one step at a time, e.g. level
   * 15 to 17 calls zoomIn twice, each time notifying listeners and posting a repaint.
   */
  public void zoomTo(int levelOfDetail)
  {
    if ((this.mapDataDAO == null) || (this.mapEngine == null)) {
      return;
    }
    MapInfo mapInfo = this.mapEngine.getWMapInfo();
    if ((levelOfDetail > this.mapDataDAO.getMaxLevelOfDetail()) || (levelOfDetail < this.mapDataDAO.getMinLevelOfDetail())) {
      return;
    }
    int dz = levelOfDetail - mapInfo.levelOfDetail;
    // Half the span of the engine's pixel bounds, used as the anchor point for every step.
    long px = (mapInfo.x2 - mapInfo.x1) / 2L;
    long py = (mapInfo.y2 - mapInfo.y1) / 2L;
    if (dz > 0) {
      for (int i = 0; i < dz; i++) {
        zoomIn((int)px, (int)py);
      }
    } else {
      for (int i = 0; i < -dz; i++) {
        zoomOut((int)px, (int)py);
      }
    }
  }
  
  public void zoomIn(int px, int py)
  {
    if ((this.mapDataDAO == null) || (this.mapEngine == null)) {
      return;
    }
    MapInfo mapInfo = this.mapEngine.getWMapInfo();
    // No-op at the maximum level. Marker layer and listeners receive the MapInfo read before the
    // engine zoomed.
    if (mapInfo.levelOfDetail == this.mapDataDAO.getMaxLevelOfDetail()) {
      return;
    }
    this.cache.releaseMemory();
    this.mapEngine.zoomIn(px, py);
    this.markerLayer.onZoomIn(mapInfo, px, py);
    for (IMapEventListener lis : this.listeners) {
      lis.onZoomIn(mapInfo, px, py);
    }
    postDelayed(new Runnable()
    {
      public void run()
      {
        MapView.this.invalidate();
      }
    }, 500L);
  }
  
  public void zoomOut(int px, int py)
  {
    if ((this.mapDataDAO == null) || (this.mapEngine == null)) {
      return;
    }
    MapInfo mapInfo = this.mapEngine.getWMapInfo();
    // No-op at the minimum level, mirroring zoomIn.
    if (mapInfo.levelOfDetail == this.mapDataDAO.getMinLevelOfDetail()) {
      return;
    }
    this.cache.releaseMemory();
    this.mapEngine.zoomOut(px, py);
    this.markerLayer.onZoomOut(mapInfo, px, py);
    for (IMapEventListener lis : this.listeners) {
      lis.onZoomOut(mapInfo, px, py);
    }
    postDelayed(new Runnable()
    {
      public void run()
      {
        MapView.this.invalidate();
      }
    }, 500L);
  }
  
  public void move(float dx, float dy)
  {
    if ((this.mapDataDAO == null) || (this.mapEngine == null)) {
      return;
    }
    // Deltas are truncated to int, so a scroll distance of 0.7 moves nothing. Listeners get the
    // MapInfo read after the move.
    this.mapEngine.move((int)dx, (int)dy);
    for (IMapEventListener lis : this.listeners)
    {
      MapInfo mapInfo = this.mapEngine.getWMapInfo();
      lis.onMove(mapInfo, (int)dx, (int)dy);
    }
    postDelayed(new Runnable()
    {
      public void run()
      {
        MapView.this.invalidate();
      }
    }, 500L);
  }
  
  /**
   * During a pinch only the canvas is scaled as a preview. When it ends, the map zooms one real
   * level in the direction of the detector's final factor.
   */
  private ScaleGestureDetector.SimpleOnScaleGestureListener sgdlistener = new ScaleGestureDetector.SimpleOnScaleGestureListener()
  {
    public boolean onScale(ScaleGestureDetector detector)
    {
      MapView.this.scale = detector.getScaleFactor();
      MapView.this.scaled = true;
      MapView.this.scaledCenterX = ((int)detector.getFocusX());
      MapView.this.scaledCenterY = ((int)detector.getFocusY());
      MapView.this.invalidate();
      return super.onScale(detector);
    }
    
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
      MapView.this.scaledCenterX0 = ((int)detector.getFocusX());
      MapView.this.scaledCenterY0 = ((int)detector.getFocusY());
      return super.onScaleBegin(detector);
    }
    
    public void onScaleEnd(ScaleGestureDetector detector)
    {
      // Zoom-out is anchored at the focus where the pinch ends, zoom-in at the focus where it
      // began. A factor of exactly 1 changes nothing.
      if (detector.getScaleFactor() < 1.0F)
      {
        MapView.this.scaledCenterX1 = ((int)detector.getFocusX());
        MapView.this.scaledCenterY1 = ((int)detector.getFocusY());
        MapView.this.zoomOut(MapView.this.scaledCenterX1, MapView.this.scaledCenterY1);
      }
      if (detector.getScaleFactor() > 1.0F)
      {
        MapView.this.zoomIn(MapView.this.scaledCenterX0, MapView.this.scaledCenterY0);
      }
      // Cleared after the level change so the next onDraw draws unscaled tiles.
      MapView.this.scaled = false;
      super.onScaleEnd(detector);
    }
  };
  private GestureDetector gd = null;
  private GestureDetector.OnGestureListener gdlistener = new GestureDetector.SimpleOnGestureListener()
  {
    // Last show-press or single-tap point, used by onDoubleTap as its reference.
    float x = 0.0F;
    float y = 0.0F;
    
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
      return super.onFling(e1, e2, velocityX, velocityY);
    }
    
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
      // Android's scroll distance is previous minus current position, so dragging a finger right
      // gives a negative dx. The immediate invalidate is in addition to the delayed one that move
      // posts.
      MapView.this.move(distanceX, distanceY);
      MapView.this.invalidate();
      return super.onScroll(e1, e2, distanceX, distanceY);
    }
    
    public void onShowPress(MotionEvent e)
    {
      this.x = e.getX();
      this.y = e.getY();
      MapInfo mapInfo = MapView.this.mapEngine.getWMapInfo();
      for (IMapEventListener lis : MapView.this.listeners) {
        lis.onShowPress(mapInfo, (int)this.x, (int)this.y);
      }
      super.onShowPress(e);
    }
    
    public boolean onSingleTapConfirmed(MotionEvent e)
    {
      if (MapView.this.mapEngine == null) {
        return true;
      }
      this.x = e.getX();
      this.y = e.getY();
      MapInfo mapInfo = MapView.this.mapEngine.getWMapInfo();
      
      // Layers receive the tap in this fixed order, before any listener.
      MapView.this.poiLayer.onSingleTapConfirmed(mapInfo, (int)this.x, (int)this.y);
      MapView.this.hlLayer.onSingleTapConfirmed(mapInfo, (int)this.x, (int)this.y);
      MapView.this.markerLayer.onSingleTapConfirmed(mapInfo, (int)this.x, (int)this.y);
      MapView.this.selectLayer.onSingleTapConfirmed(mapInfo, (int)this.x, (int)this.y);
      for (IMapEventListener lis : MapView.this.listeners) {
        lis.onSingleTapConfirmed(mapInfo, (int)this.x, (int)this.y);
      }
      return super.onSingleTapConfirmed(e);
    }
    
    public boolean onDoubleTap(MotionEvent e)
    {
      if (MapView.this.mapEngine == null) {
        return true;
      }
      // Pans by the offset from the remembered press point to the double tap, then zooms in at
      // that remembered point. Press at (100,100) and double tap at (110,95) give move(10,-5) and
      // zoomIn(100,100).
      float dx = e.getX() - this.x;
      float dy = e.getY() - this.y;
      MapView.this.move((int)dx, (int)dy);
      MapView.this.zoomIn((int)this.x, (int)this.y);
      for (IMapEventListener lis : MapView.this.listeners)
      {
        MapInfo mapInfo = MapView.this.mapEngine.getWMapInfo();
        lis.onDoubleClick(mapInfo, (int)this.x, (int)this.y);
      }
      return super.onDoubleTap(e);
    }
    
    public void onLongPress(MotionEvent e)
    {
      if ((MapView.this.mapDataDAO == null) || (MapView.this.mapEngine == null)) {
        return;
      }
      // These locals shadow the fields, so a long press does not change the point onDoubleTap
      // uses.
      float x = e.getX();
      float y = e.getY();
      super.onLongPress(e);
      for (IMapEventListener lis : MapView.this.listeners)
      {
        MapInfo mapInfo = MapView.this.mapEngine.getWMapInfo();
        lis.onLongPress(mapInfo, (int)x, (int)y);
      }
    }
  };
  int x0 = 0;
  int y0 = 0;
  int x1 = 0;
  int y1 = 0;
  private Paint paint = new Paint();
  
  public static MapInfo allocMapInfoObj()
  {
    return new MapInfo();
  }
  
  /**
   * Pinch focus points: X0/Y0 at the start (zoom-in anchor), X/Y the current preview pivot, X1/Y1
   * at the end (zoom-out anchor).
   */
  private int scaledCenterX0 = 0;
  private int scaledCenterY0 = 0;
  private int scaledCenterX = 0;
  private int scaledCenterY = 0;
  private int scaledCenterX1 = 0;
  private int scaledCenterY1 = 0;
  
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if ((this.mapDataDAO == null) || (this.mapEngine == null)) {
      return;
    }
    String floorInfo = getFloorInfo();
    MapInfo mapInfo = this.mapEngine.getWMapInfo();
    if (this.mapEngine == null) {
      return;
    }
    if (this.scaled) {
      canvas.save();
      canvas.scale(this.scale, this.scale, this.scaledCenterX, this.scaledCenterY);
    }
    // Visible tile range, inclusive at both ends. With 256-pixel tiles, x1=300 and x2=1379 fall in
    // tile columns 1 to 5, so cols is 5.
    int[] xy1 = TileSystem.PixelXYToTileXY(mapInfo.x1, mapInfo.y1, null);
    int[] xy2 = TileSystem.PixelXYToTileXY(mapInfo.x2, mapInfo.y2, null);
    int cols = xy2[0] - xy1[0] + 1;
    int rows = xy2[1] - xy1[1] + 1;
    
    // First pass registers every visible key before the second pass reads any bitmap, so the cache
    // knows the whole current view.
    this.cache.clearCurrentView();
    for (int i = 0; i < cols; i++) {
      for (int j = 0; j < rows; j++)
      {
        int indexX = xy1[0] + i;
        int indexY = xy1[1] + j;
        String key = this.mapDataDAO.createKey(floorInfo, mapInfo.levelOfDetail, indexX, indexY);
        this.cache.updateCurrentView(key);
      }
    }
    for (int i = 0; i < cols; i++) {
      for (int j = 0; j < rows; j++)
      {
        int indexX = xy1[0] + i;
        int indexY = xy1[1] + j;
        // World-pixel origin of the tile. Subtracting the view's x1 gives the screen offset: tile
        // column 2 starts at 512, and with x1=300 it is drawn at x=212.
        long x1 = 256 * indexX;long y1 = 256 * indexY;
        String key = this.mapDataDAO.createKey(floorInfo, mapInfo.levelOfDetail, indexX, indexY);
        Bitmap bi = this.cache.getFromMemory(key);
        if (bi == null)
        {
          // tile not rendered yet: draw placeholder and queue it for rendering
          MapInfo mapInfo2 = MapView.allocMapInfoObj();
          mapInfo2.levelOfDetail = mapInfo.levelOfDetail;
          mapInfo2.indexX = indexX;
          mapInfo2.indexY = indexY;
          mapInfo2.x1 = x1;
          mapInfo2.y1 = y1;
          mapInfo2.x2 = (256L + x1);
          mapInfo2.y2 = (256L + y1);
          
          VectorDataTile vt = this.mapDataDAO.getTileData(mapInfo2, floorInfo);
          // A tile with no vector data is left undrawn. Only tiles with data get the placeholder
          // and a render task for the engine.
          if (vt != null)
          {
            int ox = (int)(x1 - mapInfo.x1);int oy = (int)(y1 - mapInfo.y1);
            canvas.drawBitmap(this.def_tile, ox, oy, this.paint);
            this.renderEngine.queueTask(mapInfo, mapInfo2, vt, key);
          }
        }
        else
        {
          int ox = (int)(x1 - mapInfo.x1);int oy = (int)(y1 - mapInfo.y1);
          canvas.drawBitmap(bi, ox, oy, this.paint);
        }
      }
    }
    // Later layers draw on top, so the location layer ends up above all others, including added
    // layers. All of them stay inside the pinch-preview transform.
    this.hlLayer.onDraw(this, mapInfo, canvas);
    this.poiLayer.onDraw(this, mapInfo, canvas);
    this.selectLayer.onDraw(this, mapInfo, canvas);
    this.markerLayer.onDraw(this, mapInfo, canvas);
    this.routeLayer.onDraw(this, mapInfo, canvas);
    for (Layer layer : this.layers) {
      layer.onDraw(this, mapInfo, canvas);
    }
    this.mlLayer.onDraw(this, mapInfo, canvas);
    // Pairs with the save made when scaled was set, so the next frame starts unscaled.
    if (this.scaled) {
      canvas.restore();
    }
  }
}

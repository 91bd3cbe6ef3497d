/*
 * Callbacks that MapView fires: onLoadData once loadMap has set up a map, and the others with the
 * engine's current MapInfo plus a screen point or, for onMove, the scroll distance.
 */
package com.qualatra.indoormap.view;

import com.qualatra.indoormap.map.MapInfo;

public interface IMapEventListener
{
  public void onLoadData();
  
  public void onTouch(MapInfo mapInfo, int x, int y);
  
  public void onMove(MapInfo mapInfo, int x, int y);
  
  public void onZoomOut(MapInfo mapInfo, int x, int y);
  
  public void onZoomIn(MapInfo mapInfo, int x, int y);
  
  public void onSingleTapConfirmed(MapInfo mapInfo, int x, int y);
  
  public void onDoubleClick(MapInfo mapInfo, int x, int y);
  
  public void onLongPress(MapInfo mapInfo, int x, int y);
  
  public void onShowPress(MapInfo mapInfo, int x, int y);
}

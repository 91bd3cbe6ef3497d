package com.qualatra.indoormap.view;

import com.qualatra.indoormap.map.MapInfo;

public abstract interface IMapEventListener
{
  public abstract void onLoadData();
  
  public abstract void onTouch(MapInfo mapInfo, int x, int y);
  
  public abstract void onMove(MapInfo mapInfo, int x, int y);
  
  public abstract void onZoomOut(MapInfo mapInfo, int x, int y);
  
  public abstract void onZoomIn(MapInfo mapInfo, int x, int y);
  
  public abstract void onSingleTapConfirmed(MapInfo mapInfo, int x, int y);
  
  public abstract void onDoubleClick(MapInfo mapInfo, int x, int y);
  
  public abstract void onLongPress(MapInfo mapInfo, int x, int y);
  
  public abstract void onShowPress(MapInfo mapInfo, int x, int y);
}

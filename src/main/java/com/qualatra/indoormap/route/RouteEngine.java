/*
 * Finds indoor routes over a graph of points and links decoded from two byte arrays. loadData must
 * run first: it fills the point list, the NodeID index and an adjacency map of directed links.
 * route() then searches from the point nearest the start to the point nearest the end, weighting
 * links by a strategy, and returns the goal Node. Its parent chain is passed to prepareResult,
 * which turns it into a start-to-goal point list and, in one overload, floor-change POIs and
 * Directions.
 */
package com.qualatra.indoormap.route;

import com.qualatra.indoormap.common.GeoTools;
import com.qualatra.indoormap.dataprocess.MapInfoFileReader;
import com.qualatra.indoormap.dataprocess.Pline;
import com.qualatra.indoormap.dataprocess.Point;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.POI;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

public class RouteEngine 
{
	/**
	 * 默认策略
	 */
	public static final int STRATEGY_DEFAULT = 0 ;
	/**
	 * 电梯优先
	 */
	public static final int STRATEGY_LADDER = 1 ;
	/**
	 * 扶梯优先
	 */
	public static final int STRATEGY_ESCALATOR = 2 ;
	/**
	 * 步梯优先
	 */
	public static final int STRATEGY_STAIR = 3 ;
	
	/**
	 * Pairs a value with a distance; sorting orders entries by ascending distance, as
	 * findNearestPoint needs.
	 */
	private class Data<V> implements Comparable<Data<V>>
	{
		public V v ;
		
		public double distance ;

		@Override
		public int compareTo(Data<V> another) 
		{
			return distance < another.distance ? -1 : distance > another.distance ? 1 : 0 ;
		}
	}
	
	private List<Point> pointlist = null ;
	
	private List<Pline> plinelist = null ;
	
	/**
	 * NodeID to Point, used to map route nodes back to their points.
	 */
	private Map<String,Point> pMap = null ;
	
	/**
	 * Factor a strategy uses to divide the cost of preferred links and multiply the cost of the
	 * others.
	 */
	private float k = 10 ;
	
	/**
	 * Start NodeID to the links leaving it; each Link is one-way, so a two-way line appears as two
	 * entries.
	 */
	private Map<String,List<Link>> map = null ; 
	
	public void loadData( byte[] nodeData , byte[] linkData )
	{
		pointlist = new LinkedList<Point>() ;
		plinelist = new LinkedList<Pline>() ;
		pMap = new HashMap<String,Point>() ; 
		map = new HashMap<String,List<Link>>() ; 
		try
		{
			// Each record is a type byte followed by its data; only point records are decoded
			// here.
			ByteBuffer buffer = ByteBuffer.wrap(nodeData) ;
			while( buffer.hasRemaining() )
			{
				byte type = buffer.get() ;
				switch( type )
				{
					case MapInfoFileReader.TYPE_POINT:
					{
						Point point = Point.decode(buffer);
						this.pointlist.add(point);
						this.pMap.put( point.getAttribute("NodeID") , point ) ;
						break;
					}
				}
			}
		}
		catch( Exception e )
		{
			// Decoding stops at the first exception; points decoded before it are kept.
			e.printStackTrace() ;
		}
		try
		{
			ByteBuffer buffer = ByteBuffer.wrap(linkData) ;
			while( buffer.hasRemaining() )
			{
				byte type = buffer.get() ;
				switch( type )
				{
					case MapInfoFileReader.TYPE_PLINE:
					{
						Pline pline = Pline.decode(buffer);
						this.plinelist.add(pline);
						break;
					}
				}
			}				
		}
		catch( Exception e )
		{
			e.printStackTrace() ;
		}
		float total = 0 ;
		for( Pline pline : this.plinelist )
		{
			String snodeid = pline.getAttribute("SNodeID") ;
			String enodeid = pline.getAttribute("ENodeID") ;
			// A non-numeric Direction or LinkKind throws NumberFormatException out of loadData,
			// since this loop has no catch.
			int dir = Integer.parseInt( pline.getAttribute("Direction") ) ;
			int kind = Integer.parseInt( pline.getAttribute("LinkKind") ) ;
			Link link = new Link() ;
			link.dir = (byte) dir ;
			link.kind = (byte) kind ;
			// Cost is the ellipsoid distance between the line's head and tail, not its length
			// along every vertex.
			if( pline.gpointlist != null && pline.gpointlist.size() > 1 )
			{
				GeoTools.GeoPoint g1 = new GeoTools.GeoPoint() ;
				g1.x = pline.getHead().x ;
				g1.y = pline.getHead().y ;
				GeoTools.GeoPoint g2 = new GeoTools.GeoPoint() ;
				g2.x = pline.getTail().x ;
				g2.y = pline.getTail().y ;				
				link.dis = (float) GeoTools.distanceOnEllipsoid( g1 , g2 ) ;
				total += link.dis ;
			}
			else
			{
				// Lines with fewer than two vertices get a fixed cost of 1000.
				link.dis = 1000 ;
			}
			switch( link.dir )
			{
				// Direction 2: one link from SNodeID to ENodeID only.
				case 2  : 
				{
					link.sn = snodeid ;
					link.en = enodeid ;
					List<Link> linkslist = this.map.get( link.sn ) ;
					if( linkslist == null )
					{
						linkslist = new LinkedList<Link>() ;
						this.map.put( link.sn , linkslist ) ;
					}
					linkslist.add( link ) ;
					break;
				}
				case 3  :
				{
					// Direction 3: one link, reversed to go from ENodeID to SNodeID.
					link.sn = enodeid ;
					link.en = snodeid ;
					link.dir = 1 ;
					List<Link> linkslist = this.map.get( link.sn ) ;
					if( linkslist == null )
					{
						linkslist = new LinkedList<Link>() ;
						this.map.put( link.sn , linkslist ) ;
					}
					linkslist.add( link ) ;
					break;
				}
				default : 
				{
					// Any other Direction value gives links both ways with the same kind and cost.
					link.sn = snodeid ;
					link.en = enodeid ;
					link.dir = 1 ;
					List<Link> linkslist = this.map.get( link.sn ) ;
					if( linkslist == null )
					{
						linkslist = new LinkedList<Link>() ;
						this.map.put( link.sn , linkslist ) ;
					}
					linkslist.add( link ) ;
					Link link2 = new Link() ;
					link2.sn = enodeid ;
					link2.en = snodeid ;
					link2.dir = 1 ;
					link2.kind = link.kind ;
					link2.dis = link.dis ; 
					linkslist = this.map.get( link2.sn ) ;
					if( linkslist == null )
					{
						linkslist = new LinkedList<Link>() ;
						this.map.put( link2.sn , linkslist ) ;
					}
					linkslist.add( link2 ) ;
					break;
				}
			}					
		}
		System.out.println( total ) ;
		// Decoded lines are dropped once the links exist, so getPlinelist returns an empty list
		// after loading.
		this.plinelist.clear() ;
	}
	
	/**
	 * Follows parent links from the goal back to the root. For the chain C→B→A, nodelist is
	 * [C,B,A] and the result's pointlist is [A,B,C].
	 */
	public RouteResult prepareResult( Node node , Location start , Location end )
	{
		RouteResult result = new RouteResult() ;
		result.start = start ;
		result.end = end ;
		List<Node> nodelist = new LinkedList<Node>() ;
		nodelist.add( node ) ;
		while( node.parent != null )
		{
			Node temp = node.parent ;
			node = temp ;
			nodelist.add( node ) ;
		}
		for( int i = nodelist.size() - 1 ; i >= 0 ; i -- )
		{
			Node temp = nodelist.get( i ) ;
			Point point = this.pMap.get( temp.key ) ;
			result.pointlist.add(point) ;
		}
		return result ;
	}
	
	public RouteResult prepareResult( Node node , Location start , Location end ,
					      				 MapDataDAO mapDataDAO , List<String> floorlist )
	{
		// A floor's index in floorlist sets its height order, so up or down is judged by list
		// position, not by the floor name.
		Map<String,Integer> floorLevelMap = new HashMap<String,Integer>() ;
		for( int i = 0 ; i < floorlist.size() ; i ++ )
		{
			floorLevelMap.put( floorlist.get(i) , i ) ;
		}
		RouteResult result = new RouteResult() ;
		result.start = start ;
		result.end = end ;
		List<Node> nodelist = new LinkedList<Node>() ;
		nodelist.add( node ) ;
		while( node.parent != null )
		{
			Node temp = node.parent ;
			Point point1 = this.pMap.get( temp.key ) ;
			Point point2 = this.pMap.get( node.key ) ;
			String floornum1 = point1.getAttribute("Floor") ;
			// Every point's Floor must be in floorlist; a missing key gives null, and unboxing it
			// throws outside the try.
			int level1 = floorLevelMap.get( floornum1 ) ;
			String floornum2 = point2.getAttribute("Floor") ;
			int level2 = floorLevelMap.get( floornum2 ) ;
			// A floor change between parent and child adds the POI found near each end to poilist.
			// A Direction is added only for the parent's side. The walk runs from the goal back,
			// so poilist and directionlist are in goal-to-start order.
			if( !floornum1.equalsIgnoreCase(floornum2) )
			{
				try 
			    {
					List<MapDataDAO.POIData> poidataResult1 = 
		    		mapDataDAO.search( point1.gpoint.y , point1.gpoint.x , 5 , floornum1 , 1 ) ;
		    		if( poidataResult1.size() > 0 )
		    		{
		    			POI poi = poidataResult1.get(0).getPOI() ;
		    			result.poilist.add(poi) ;
		    			Direction direction = new Direction() ;
		    			// Going from a higher list index to a lower one counts as downstairs.
		    			if( level1 > level2 )
		    			{
		    				direction.kind = Direction.KIND_DOWNSTAIR ;
		    			}
		    			else
		    			{
		    				direction.kind = Direction.KIND_UPSTAIR ;
		    			}
		    			direction.floorInfo = floornum1 ;
		    			direction.lat = poi.lat ;
		    			direction.lon = poi.lon ;
		    			result.directionlist.add(direction) ;
		    		}
			    	List<MapDataDAO.POIData> poidataResult2 = 
			    	mapDataDAO.search( point2.gpoint.y , point2.gpoint.x , 5 , floornum2 , 1 ) ;
			    	if( poidataResult2.size() > 0 )
		    		{
		    			POI poi = poidataResult2.get(0).getPOI() ;
		    			result.poilist.add(poi) ;
		    		}
			    }
			    catch( Exception e )
			    {
			    	// A failed search skips only this transition's POIs; the walk goes on.
			    	e.printStackTrace() ;
			    }
			}
			node = temp ;
			nodelist.add( node ) ;
		}
		for( int i = nodelist.size() - 1 ; i >= 0 ; i -- )
		{
			Node temp = nodelist.get( i ) ;
			Point point = this.pMap.get( temp.key ) ;
			result.pointlist.add(point) ;
		}
		return result ;
	}
	
	/**
	 * Elevators (kinds 1, 4), escalators (2, 6) and stairs (3): the preferred kind costs dis / k,
	 * the other two cost dis × k, and any other kind keeps dis.
	 */
	private float cost( Link link , int strategy )
	{
		float cost = link.dis ;
		switch( strategy )
		{
			//1 表示电梯优先，故要降低其开销，从而增加被选中的概率
			case STRATEGY_LADDER :
			{
				if( link.kind == 1 || link.kind == 4 )	//电梯
				{
					// With k = 10 and dis = 20, the preferred link costs 2 and the others cost
					// 200.
					cost = link.dis / k ;
				}
				else if( link.kind == 2 || link.kind == 6 )//扶梯
				{
					cost = link.dis * k ; 
				}
				else if( link.kind == 3 ) //步梯
				{
					cost = link.dis * k ; 
				}
				break ;
			}
			//2 表示扶梯优先，故要降低其开销，从而增加被选中的概率
			case STRATEGY_ESCALATOR :
			{
				if( link.kind == 1 || link.kind == 4 )	//电梯
				{
					cost = link.dis * k ;
				}
				else if( link.kind == 2 || link.kind == 6 )//扶梯
				{
					cost = link.dis / k ; 
				}
				else if( link.kind == 3 ) //步梯
				{
					cost = link.dis * k ;
				}
				break ;
			}
			//3 表示优先步梯，故要降低其开销，从而增加被选中的概率
			case STRATEGY_STAIR :
			{
				if( link.kind == 1 || link.kind == 4 )	//电梯
				{
					cost = link.dis * k ;
				}
				else if( link.kind == 2 || link.kind == 6 )//扶梯
				{
					cost = link.dis * k ; 
				}
				else if( link.kind == 3 ) //步梯
				{
					cost = link.dis / k ;
				}
				break ;
			}
			default :
			{
				cost = link.dis ;
			}
		}
		return cost ;
	}
	
	/**
	 * Returns the goal Node, with its parent chain, or null if the goal cannot be reached. If
	 * start and end snap to the same point, the root node comes back at once.
	 */
	public Node route( Location start , Location end , int strategy )
	{
		Point sp = this.findNearestPoint(start.lat, start.lon, start.floorInfo) ;
		String startNodeID = sp.getAttribute("NodeID") ;
		Point ep = this.findNearestPoint(end.lat, end.lon, end.floorInfo) ;
		String endNodeID = ep.getAttribute("NodeID") ;
		//优先队列
		PriorityQueue<Node> pQueue = new PriorityQueue<Node>() ;	
		//开放集
		Map<String,Node> openSet = new HashMap<String,Node>() ; 
		//已检测节点
		Map<String,Node> closeSet = new HashMap<String,Node>() ;	
		//生成源节点对象
		Node fNode = new Node() ;
		fNode.key = startNodeID ;
		fNode.cost = 0 ;
		openSet.put( fNode.key , fNode ) ;
		pQueue.add( fNode ) ;
		while( pQueue.size() > 0 )
		{
			Node popNode = pQueue.poll() ;
			// Once popped, a node is closed and never relaxed again.
			closeSet.put( popNode.key , popNode ) ;
			//如果找到目的地
			if( endNodeID.equals( popNode.key ) )
			{
				return popNode ;
			}
			List<Link> linkslist = this.map.get( popNode.key ) ;
			// Nodes with no outgoing links are dead ends.
			if( linkslist == null || linkslist.size() == 0 ) continue ;
			for( Link link : linkslist )
			{
				String pendingNodeID = link.en ;
				if( closeSet.containsKey( pendingNodeID ) )
				{
					continue ;
				}
				// Path cost so far plus the strategy-weighted cost of this link.
				float pendingNodeCost = popNode.cost + this.cost(link, strategy) ;
				if( !openSet.containsKey( pendingNodeID ) ) 	//不在开放集中
				{
					Node newNode = new Node() ;
					newNode.key = pendingNodeID ;
					newNode.addParent( popNode , link ) ;
					newNode.cost = pendingNodeCost ;
					pQueue.add( newNode ) ;
					openSet.put( newNode.key , newNode ) ;
				}
				else  
				{
					Node newNode = openSet.get( pendingNodeID ) ;
					if( pendingNodeCost < newNode.cost )
					{
						// PriorityQueue does not reorder when a field changes, so the node is
						// removed and added again to take its lower cost.
						pQueue.remove( newNode ) ;
						newNode.addParent( popNode , link ) ;
						newNode.cost = pendingNodeCost ;
						pQueue.add( newNode ) ;
					}
				}					
			}					
		}	
		return null ;
	}

	public List<Point> getPointlist() 
	{
		return pointlist ;
	}

	public List<Pline> getPlinelist() 
	{
		return plinelist ;
	}
	
	/**
	 * Only points whose Floor matches floorInfo, ignoring case, are candidates, ranked by
	 * ellipsoid distance.
	 */
	private Point findNearestPoint( double lat , double lon , String floorInfo )
	{
		List<Data<Point>> tempList = new LinkedList<Data<Point>>() ;
		for( Point point : this.pointlist )
		{
			String pointFloor = point.getAttribute( "Floor" ) ;
			if( floorInfo.equalsIgnoreCase( pointFloor ) )
			{
				Data<Point> data = new Data<Point>() ;
				data.v = point ;
				GeoTools.GeoPoint mt = new GeoTools.GeoPoint() ;
				mt.x = lon ;
				mt.y = lat ;
				GeoTools.GeoPoint st = new GeoTools.GeoPoint() ;
				st.x = point.gpoint.x ;
				st.y = point.gpoint.y ;
				data.distance = GeoTools.distanceOnEllipsoid( mt , st ) ;
				tempList.add( data ) ;
			}
		}
		Collections.sort( tempList ) ;
		// If no point is on that floor, the list is empty and get(0) throws
		// IndexOutOfBoundsException.
		return tempList.get( 0 ).v ;
	}
	
	/**
	 * Clears the point list, line list and adjacency map; pMap keeps its entries.
	 */
	public void release()
	{
		this.pointlist.clear() ;
		this.plinelist.clear() ;
		this.map.clear() ;
	}
}

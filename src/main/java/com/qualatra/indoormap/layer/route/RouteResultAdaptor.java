/*
 * Declares a class whose single public method accepts a RouteResult argument.
 */
package com.qualatra.indoormap.layer.route;

import com.qualatra.indoormap.route.RouteResult;

public class RouteResultAdaptor {

	public void onUpdateRouteResultAdaptor(RouteResult rr) {
		
	}

}

/*
 * Shared application state is kept in public static fields that any code reads and writes
 * directly. The same place holds constants for intent extras, navigation strategy, point awards,
 * server endpoints, preference keys and feedback types. There is no locking; only the building
 * list and building map are volatile, which publishes a replaced collection reference to other
 * threads but does not guard changes made inside the collection. reset() clears just the
 * map-session fields and leaves device, user, building and point data in place.
 */
package com.qualatra.funrailway.util;

import com.qualatra.funrailway.vo.BuildingInfoItemVO;
import com.qualatra.funrailway.vo.ConfigInfo;
import com.qualatra.funrailway.vo.TrafficInfo;
import com.qualatra.indoormap.layer.location.MyLocation;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.POI;
import com.qualatra.indoormap.view.MapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so values last as long as the loaded class and are shared by all
 * screens.
 */
public class GlobalCache {
    // App名字
    public static final String g_appName = "FunRailway";

    //包名
    public static final String g_packName = "com.qualatra.funrailway";

    // App版本名称
    public static String g_appVerName = null;

    // 默认字符集
    public static final String g_defaultCharset = "UTF-8";

    // 基站信息
    public static SCell g_cellInfo = null;

    //终端设备IMEI串码
    public static String g_deviceID=null;

    //SIM卡序列号
    public static String g_simSerialNumber=null;

    //手机型号
    public static String g_phoneModel=null;
    //本机Android版本
    public static String g_androidVersion=null;
    //用户IMSI
    public static String g_subscriberId=null;
    //用户本机mac
    public static String g_mac=null;



    // 所有建筑物的“标志”信息
    public static Set g_setLogos = null;

    // 路况信息列表
    public static List<TrafficInfo> g_lTrafficInfo = new ArrayList<TrafficInfo>();

    // 配置信息
    public static ConfigInfo g_configInfo = null;

    // 是否更新配置文件标志
    public static boolean g_flag_saveconfigInfo = false;

    // 地图数据最新版本
    public static String g_latestMapDataVer = null;

    // 所有建筑信息列表
    public static volatile List g_lBuildingInfo = new ArrayList();

    // 所有建筑信息映射
    public static volatile Map<String, BuildingInfoItemVO> g_mBuildingInfo = new HashMap<String, BuildingInfoItemVO>();

    // 所有建筑物数量
    public static int g_iBuildingCount = 0;

    // 选定的建筑物id
    public static String g_selectedBuildingID = null;

    // 已经打开过的建筑物id
    public static Set g_setBuildingIDOpend = new HashSet();

    // 互动的View
    public static MapView g_mapView = null;

    // ////////////////////////////////////////////////////
    // 用户获取通过intent传递的参数
    //类型：0--无参数 1---POI类型  2—导航类型
    public static int INTENT_PARAM_TYPE=0;
    /**
     * These are the possible values of INTENT_PARAM_TYPE, which starts at INTENT_TYPE_NONE.
     */
    public static final int INTENT_TYPE_NONE=0;
    public static final int INTENT_TYPE_POI=1;
    public static final int INTENT_TYPE_NAV=2;

    /**
     * These are names of intent extras; each POI extra has a matching INTENT_CACHE_POI field
     * below, while NAV_DROP has none.
     */
    public static final String INTENT_PARAM_POI_LON="poi_lon"; //POI：经度坐标
    public static final String INTENT_PARAM_POI_LAT="poi_lat"; //POI：纬度坐标
    public static final String INTENT_PARAM_POI_NAME="poi_name";//POI：名称
    public static final String INTENT_PARAM_POI_FLOOR="poi_floor";//POI：层信息
    public static final String INTENT_PARAM_POI_KIND="poi_kind";//POI：POIKIND
    public static final String INTENT_PARAM_NAV_DROP="nav_drop";//NAV：是否可以进入设置导航起始点，true:可以设置 false:不可设置
    //缓存传递的POI参数
    public static double INTENT_CACHE_POI_LON=0;
    /**
     * These defaults, 0 for coordinates and empty strings for text, stay until something assigns
     * them, so a real 0 coordinate looks the same as an unset one.
     */
    public static double INTENT_CACHE_POI_LAT=0;
    public static String INTENT_CACHE_POI_NAME="";
    public static String INTENT_CACHE_POI_FLOOR="";
    public static String INTENT_CACHE_POI_KIND="";


    //////////////////////////////////////////////////////////
    //最近地图信息
    public static MapInfo g_lastMapInfo=null;
    //最近楼层信息
    public static String g_lastFloorInfo=null;

    //我的位置
    public static MyLocation g_myLocation = null;
    //导航起始和结束点
    public static POI g_NavStartPoi=null;
    /**
     * Both navigation endpoints start null and are nulled again by reset().
     */
    public static POI g_NavEndPoi=null;
    //导航策略:1--乘电梯，2—乘扶梯，3—走楼梯
    public static int g_NavStrategy=2;
    /**
     * These are the values for g_NavStrategy; its default of 2 equals NAV_STRATEGY_STAIRCASE.
     */
    public static final int NAV_STRATEGY_ELEVATOR=1;
    public static final int NAV_STRATEGY_STAIRCASE=2;
    public static final int NAV_STRATEGY_STAIR=3;


    //////////////////////////////////////////////////////////////
    //记录用户总积分
    public static  long g_pointTotal=-1;

    //记录用户与服务器同步前的积分
    public static long g_pointLast=-1;

    //用户积分等级
    public static String g_userRank="";

    //积分项目
    public static final int POINT_OPENAPP=1; //打开程序
    /**
     * Points awarded per action, together with POINT_OPENAPP above; several share a value, so a
     * value alone does not identify the action, e.g. opening the app, opening a map, positioning
     * and searching are all 1.
     */
    public static final int POINT_LOGON=2; //登录
    public static final int POINT_REGISTER=30; //注册
    public static final int POINT_DOWNLOADMAP=5; //下载地图
    public static final int POINT_OPENMAP=1; //打开地图
    public static final int POINT_POSITIONING=1; //定位
    public static final int POINT_NAV=2; //导航
    public static final int POINT_SEARCH=1; //搜索
    public static final int POINT_FEEDBACK=10; //留言
    public static final int POINT_FEEDBACK_CHECK_IN=5; //签到留言

    //标记用户刚开始是否是导航状态
    public static boolean g_nav_mapclick_flag=false;

    ///////////////////////////////////////////////////////////////
    //server address
    public static final String g_serverAddress = "http://mapserver.example:8080/IndoorMapServer";
    /**
     * Each endpoint is the base address plus a path ending in '?', so callers can append
     * name=value query pairs directly after it.
     */
    public static final String g_serverAddress_buildingList =g_serverAddress+ "/glls?";
    public static final String g_serverAddress_buildingListVer =g_serverAddress+ "/gllvs?";
    public static final String g_serverAddress_setPoint =g_serverAddress+ "/ups?";
    public static final String g_serverAddress_getPoint =g_serverAddress+ "/gps?";
    public static final String g_serverAddress_userRegister =g_serverAddress+ "/rs?";
    public static final String g_serverAddress_userLogon =g_serverAddress+ "/ls?";
    public static final String g_serverAddress_feedback =g_serverAddress+ "/fbs?";
    public static final String g_serverAddress_downloadBuildingLogo =g_serverAddress+ "/gbls?";

    /**
     * The data download endpoint follows the same pattern.
     */
    public static final String g_serverAddress_downloadData=g_serverAddress+"/dlfs?";

    //////////////////////////////////////////////////////////////
    public static final String g_12306_url="http://www.12306.cn/mormhweb/";

    //用户信息相关常量
    public static final String CONFIG_FILE_NAME="FunRailwayConfig"; //配置文件
    /**
     * These are string keys grouped with CONFIG_FILE_NAME as the file name.
     */
    public static final String CONFIG_ITEM_PHONENUM="PhoneNum";
    public static final String CONFIG_ITEM_USERPOINT="UserPoint";
    public static final String CONFIG_ITEM_ACCOUNTNAME="AccountName";
    public static final String CONFIG_ITEM_ACCOUNTPASSWORD="AccountPassword";

    //反馈类型 0：常规留言 1：签到留言 2：poi问题反馈
    public static final String FEEDBACK_TYPE_COMMON="0";
    public static final String FEEDBACK_TYPE_CHECKIN="1";
    public static final String FEEDBACK_TYPE_POI_REPORTERROR="2";

    //建筑物类型
    public static final int BUILDING_KIND_RAILWAYSTATION=5;    //火车站

    //清空全局缓存
    public static void reset(){
        // Only these six map and navigation references are nulled; building lists, the intent
        // cache, points and device fields keep their values.
        g_mapView = null;
        g_lastMapInfo=null;
        g_lastFloorInfo=null;
        g_myLocation = null;
        g_NavStartPoi=null;
        g_NavEndPoi=null;
    }

}

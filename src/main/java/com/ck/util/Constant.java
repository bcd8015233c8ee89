/*
 * Holds app-wide constants and some mutable static fields shared between classes. These include
 * the server base URL that PushInfoService adds its endpoint to, the image storage host built from
 * an endpoint and a bucket name, codes for activity types and states, and product flags. Screen
 * and menu widths start at 0 and are assigned at runtime. getPrice formats a price with two
 * decimals.
 */
package com.ck.util;

import java.text.DecimalFormat;
import java.util.List;

/**
 *[常量类]
 */
public class Constant {
	public static final String CACHE_DIR = "/miaokele";
	public static final String PATH = "http://www.shop.example/";
	public static final String FILE_NAME = "ck/";
	//----------------------------------------图片相关信息--------------------------
	public static String endpoint="oss-cn-shanghai.aliyuncs.com";
	public static String bucketName = "example-bucket";
	/**
	 * Computed once when the class loads, so later changes to bucketName or endpoint do not change
	 * it.
	 */
	public static String IMG_PATH = "http://"+bucketName+"."+endpoint;
	
	//------------------------------------------活动常量------------------------------
	public static final int    HD_TYPE_BLLM            = 1;            //活动类型-便利来吗
	public static final int    HD_TYPE_LRLM        	   = 2;            //活动类型-利润来嘛
	public static final int    HD_TYPE_YQZZB           = 3;            //活动类型-邀请组装部
	public static final int    HD_TYPE_AJGY            = 4;            //活动类型-按劲供应
	
	public static final int    HD_STATE_YYJS           = 0;            //状态-预约即领
	public static final int    HD_STATE_ZZBM           = 1;            //待参加
	public static final int    HD_STATE_BMJZ           = 2;            //报满截止
	public static final int    HD_STATE_YCJ            = 4;            //状态-已参加
	
	public static final int RECOMMEND = 1; //商品推荐标志
	public static final int INTELLIGENT = 2; //商品智能标志
	
	public static int CYORZC = 0;//0=创业分区时 是否进入创业流程
	
	public static List IMG_URL = null;
	
	public static int ScreenWidth = 0;    // 默认屏幕宽度
	 public static int mMenuWidth= 0;        // slidmenu 宽度
	 
	 /*当价格没有小数点时，自动添加 .00*/
	 public static String getPrice(double price){
			 // "#0.00" always gives two decimals and a leading digit: 5 becomes "5.00", 0.5
			 // becomes "0.50" and 3.456 becomes "3.46".
			 DecimalFormat  d=new DecimalFormat("#0.00");    
	         return d.format(price);   

		}
}

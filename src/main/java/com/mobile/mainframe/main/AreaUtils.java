/*
 * Chooses and remembers which regional server the app uses, keeping the region list and the chosen
 * regions as Gson JSON in SharedPreferences. getAreaConfigs returns the stored list, or a built-in
 * list when none is stored. getAreaByNet and parsingDomain resolve the dispatch host and each
 * region's domain through DNS and pick the region whose resolved address matches, then save it as
 * the last and/or real selection. isCN and getCurAppLuaType read these saved selections or the
 * static AREA_CONFIG, so their answers depend on a resolver or a save having run first. The
 * remaining helpers keep a start-up count, a language code, a TLS setting and a logout flag in
 * their own preference files.
 */
package com.mobile.mainframe.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mobile.common.util.L;
import com.mobile.common.vo.AreaConfig;
import com.mobile.init.InitApplication;
import com.mobile.wiget.business.BusinessController;
import com.urmet.neius.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The AREA_ constants are the type values stored in AreaConfig. AREA_AUTO means the region is
 * found by DNS matching, and AREA_TEST marks the configurable test entry.
 */
public class AreaUtils {


    /**
     * 自动发现
     */
    public static final int AREA_AUTO= 0x00;
    /**
     * 中国
     */
    public static final int AREA_CHINA= 0x01;
    /**
     * 美洲
     */
    public static final int AREA_AMARICA= 0x02;
    /**
     * 欧洲
     */
    public static final int AREA_EUROPE= 0x03;
    /**
     * 中东
     */
    public static final int AREA_MUMBAI= 0x04;
    /**
     * 迪拜
     */
    public static final int AREA_DUBAI= 0x05;

    /**
     * 韩国
     */
    public static final int AREA_KOREA= 0x06;

    /**
     * 越南
     */
    public static final int AREA_VN= 0x07;

    /**
     * 澳大利亚
     */
    public static final int AREA_AUSTRA= 0x08;

    /**
     * 测试服务器
     */
    public static final int AREA_TEST= 1000;



    /**
     * Used as the test entry's domain in getOldAreaConfigs when no last selection is saved.
     */
    public static final String SERVER_ADDRESS_TEST="10.30.50.201";


    /**
     * The dispatch host resolved in auto mode. Its resolved address is compared with each region's
     * address to find the matching region.
     */
    public static final String SERVER_ADDRESS_PUBLISH="dispatch.area.example";



    public static final String SERVER_ADDRESS_CHINA="cn.area.example";


    // 美洲
    public static final String SERVER_ADDRESS_AMARICA="us.area.example";

    // 欧洲
    public static final String SERVER_ADDRESS_EUROPE="eu.area.example";


    // 中东
    public static final String SERVER_ADDRESS_MUMBAI="mu.area.example";


    // 迪拜
    public static final String SERVER_ADDRESS_DUBAI="db.area.example";

    // 越南
    public static final String SERVER_ADDRESS_VN="vn.area.example";

    // korea domain
    public static final String SERVER_ADDRESS_KOERA="kr.area.example";

    // Australia domain
    public static final String SERVER_ADDRESS_AUSTRA        = "au.area.example";

    /**
     * In the shown code this is assigned only by getAreaByNet, so it stays null until that method
     * finds a match. getCurAppLuaType reads it.
     */
    public static AreaConfig AREA_CONFIG;

    /**
     * Prefers the real selection and falls back to the last selection only when no real one is
     * saved. The result is true for type AREA_CHINA, or for AREA_AUTO whose domain is the China
     * domain. Every other case returns false, including AREA_TEST and having nothing saved.
     */
    public static boolean isCN(){

        AreaConfig areaConfig = getRealSelectAreaConfig(InitApplication.getInstance());

        if(areaConfig == null){   // add null point

           areaConfig = getLastSelectAreaConfig(InitApplication.getInstance());
           if (areaConfig != null){  // update null point
            if( areaConfig.getType() == AREA_CHINA|| (areaConfig.getType()==AREA_AUTO && areaConfig.getDomain().equals(SERVER_ADDRESS_CHINA))){
            return true;
            }else if(areaConfig.getType() != AREA_TEST){
            return false;
            }
           }
        }else {

            if( areaConfig.getType() == AREA_CHINA|| (areaConfig.getType()==AREA_AUTO && areaConfig.getDomain().equals(SERVER_ADDRESS_CHINA))){
                return true;

            }else if(areaConfig.getType() != AREA_TEST)
                return false;
        }



        return false;
    }

    public static boolean isZhCN(){
        // Locale.toString gives values such as "zh_CN" or "zh_CN_#Hans", and both pass this
        // substring test.
        String ssLocale = Locale.getDefault().toString();
        if(ssLocale.contains("zh_CN"))
            return true;
        else
            return false;
    }

    /**
     * 是否是意大利语
     * @return
     */
    public static boolean isIT(){
        // Substring test on the whole locale string, so "it_IT" and "it_CH" both give true.
        String ssLocale = Locale.getDefault().toString();
        if(ssLocale.contains("it"))
            return true;
        else
            return false;
    }


    // return 0 表示找到一个区域匹配，
    // return -1 没有获取到ip
    // return -2没有找到匹配区域
    public static int getAreaByNet(Context context)
    {
        // Returns 0 on a match, -1 when the dispatch host does not resolve (getInetAddress returns
        // ""), and -2 when no region resolves to the same address. This does blocking DNS lookups,
        // so it must not run on the Android main thread.
        String publishAdd = getInetAddress(SERVER_ADDRESS_PUBLISH).trim();
        if(!"".equals(publishAdd))
        {
            for (AreaConfig area : getAreaConfigs(context)) {
                if(area.getType() == AREA_AUTO)
                {
                    // The auto entry overwrites the last selection. Because apply() updates the
                    // in-memory preferences at once, a later getLastSelectAreaConfig in this loop
                    // reads this entry back. The saved match then keeps type AREA_AUTO but takes
                    // the matched region's domain, which is the case isCN checks for.
                    saveLastSelectAreaConfig(context, area);
                }else {
                    // 自动获取到域名
                    String add = getInetAddress(area.getDomain()).trim();
                    if(publishAdd.equals(add)){
                        AreaConfig select = getLastSelectAreaConfig(context);
                        if(select == null){
                            select = new AreaConfig();
                        }
                        // 保存当前获取到的真实选择
                        select.setTls(area.getTls());
                        select.setDomain(area.getDomain());
                        select.setDomainIp(area.getDomainIp());

                        saveLastSelectAreaConfig(context, select);

                        // The real selection is saved only when the match is a region domain, not
                        // the dispatch host.
                        if(!AreaUtils.SERVER_ADDRESS_PUBLISH.equals(select.getDomain()))
                        {
                            saveRealSelectAreaConfig(InitApplication.getInstance(), select);
                        }

                        AREA_CONFIG = select;


                        return 0;
                    }
                }
            }


            return -2;
        }
        return -1;
    }


    /**域名解析检测
     * @param context
     * @param realArea
     * @return
     */
    public static int parsingDomain(Context context,AreaConfig realArea)
    {
        // In auto mode the dispatch host is resolved. Otherwise the saved domain of realArea is
        // resolved, and that address is compared with every region, including the test entry.
        String publishAdd="";
        if(realArea.getType() == AREA_AUTO){//自动发现模式下 获取映射表中配置地址的ip的地址。
            publishAdd= getInetAddress(SERVER_ADDRESS_PUBLISH).trim();
        } else {
            //手动选择模式下，获取后台返回的域名地址缓存的ip地址

            publishAdd= getInetAddress(realArea.getDomain()).trim();
        }

        if(!"".equals(publishAdd))
        {
            // Re-read from preferences on every call, so edits made below apply to this fresh
            // copy.
            ArrayList<AreaConfig> arealist=getAreaConfigs(context);
            for (AreaConfig area : arealist) {
                if(area.getType() == AREA_AUTO)
                {
                    continue;
                }else if(area.getType() == AREA_CHINA){
                    // Forces the China entry's domain and domainIp back to SERVER_ADDRESS_CHINA
                    // and writes the whole list back before the comparison.
                    if( !area.getDomain().equals(AreaUtils.SERVER_ADDRESS_CHINA))
                    {
                        area.setDomain(AreaUtils.SERVER_ADDRESS_CHINA);
                        area.setDomainIp(AreaUtils.SERVER_ADDRESS_CHINA);
                        saveAreaConfigs(InitApplication.getInstance(),arealist);
                    }
                }
                // 自动获取到域名
                String add = getInetAddress(area.getDomain()).trim();
                if(publishAdd.equals(add)){
                    // Saves and pushes to the SDK only when the address differs from the one
                    // realArea already holds. Because realArea is changed in place, the caller
                    // sees the new address, and a repeat call with an unchanged address returns 0
                    // without writing anything.
                    if (realArea.getDomainIp() == null || !realArea.getDomainIp().equals(add)) {
                        realArea.setDomainIp(add);
                        area.setDomainIp(add);
                        // 保存当前获取到的真实选择
                        saveRealSelectAreaConfig(InitApplication.getInstance(), area);
                        // 保存当前获取到的真实选择
                        saveLastSelectAreaConfig(InitApplication.getInstance(), realArea);

                        // 写入配置服域名地址等信息到P2P SDK
                        BusinessController.getInstance().sdkSetWebServer(add);
                        L.e("QQQQQQQQQQQQQQQQQQ --- BusinessController.getInstance().sdkSetWebServer(domainIp) "+add);
                    }


                    // 0 is returned for any match, whether or not anything was updated.
                    return 0;
                }

            }
            return -2;

        }
        L.e("QQQQQQQQQQQQQQQQQQ --- .equals(publishAdd): "+publishAdd);
        return -1;

    }



    /**
     * 根据域名，获取映射到的IP地址
     * @param hostName
     * @return
     */

    public static  String getInetAddress(String hostName) {

        try {
            String IPAddress="";
            InetAddress[] addresses;
            // getByName yields one address. If it is IPv4 it is returned at once.
            InetAddress address = InetAddress.getByName(hostName);

            if(address instanceof Inet4Address){
                String IP=address.getHostAddress();
                L.e("QQQQQQQQQQQQQQQQQQ --- instanceof Inet4Address  : "+IP);
                return IP;
            }

            // Otherwise this scans all addresses and stops at the first IPv4 one. If none is IPv4,
            // IPAddress keeps the last address seen, for example the last IPv6 address. An empty
            // result array leaves "".
            addresses = InetAddress.getAllByName(hostName);
            for(InetAddress anyIp:addresses){
                IPAddress=anyIp.getHostAddress();
                L.e("QQQQQQQQQQQQQQQQQQ --- for IPAddress  : "+IPAddress);
                if(anyIp instanceof Inet4Address){
                    L.e("QQQQQQQQQQQQQQQQQQ --- for instanceof Inet4Address  : "+IPAddress);
                    break;
                }
            }

            return IPAddress;

        } catch (UnknownHostException e) {
            e.printStackTrace();
            // An unresolvable host gives "", which callers test for with "".equals(...).
            return "";
        }

    }

    /**
     * Resolves exactly as getInetAddress does: IPv4 from getByName first, then the first IPv4
     * among all addresses, otherwise the last one, or "" on UnknownHostException.
     */
    public static  String getInetAddressEx(String hostName) {

        try {
            String IPAddress="";
            InetAddress[] addresses;
            InetAddress address = InetAddress.getByName(hostName);

            if(address instanceof Inet4Address){
                String IP=address.getHostAddress();
                L.e("QQQQQQQQQQQQQQQQQQ --- instanceof Inet4Address  : "+IP);
                return IP;
            }

            addresses = InetAddress.getAllByName(hostName);
            for(InetAddress anyIp:addresses){
                IPAddress=anyIp.getHostAddress();
                L.e("QQQQQQQQQQQQQQQQQQ --- for IPAddress  : "+IPAddress);
                if(anyIp instanceof Inet4Address){
                    L.e("QQQQQQQQQQQQQQQQQQ --- for instanceof Inet4Address  : "+IPAddress);
                    break;
                }
            }

            return IPAddress;

        } catch (UnknownHostException e) {
            e.printStackTrace();
            return "";
        }

    }
    public static int startUpTimes(Context ctx) {
        // Defaults to 0 before the first startUpTimesAdd.
        SharedPreferences sp = ctx.getSharedPreferences("AREA",Context.MODE_PRIVATE);
        return sp.getInt("TIMES", 0);
    }

    public static void startUpTimesAdd(Context ctx) {
        SharedPreferences.Editor edit = ctx.getSharedPreferences("AREA",Context.MODE_PRIVATE).edit();
        // Read-modify-write of the stored count: a stored 2 becomes 3.
        edit.putInt("TIMES", startUpTimes(ctx)+1);
        edit.apply();
    }




    public static final int  MSG_WHAT_FINISH = 22;

    public static int getLastLua(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("AREA_LUA",Context.MODE_PRIVATE);
        // -1 means nothing was saved. It is distinct from every LUA_ constant, since these start
        // at 1.
        return sp.getInt("LUA", -1);
    }


    public static void saveLastLua(Context ctx,int lua) {
        SharedPreferences.Editor edit = ctx.getSharedPreferences("AREA_LUA",Context.MODE_PRIVATE).edit();
        edit.putInt("LUA", lua);
        edit.apply();
    }

    public static AreaConfig getLastSelectAreaConfig(Context ctx)
    {
        SharedPreferences sp = ctx.getSharedPreferences("AREA",Context.MODE_PRIVATE);
        String jsonArea = sp.getString("SELECT_AREA", "");

        // An empty string stands for no selection. saveLastSelectAreaConfig writes "" for a null
        // area, so that round-trips back to null here.
        if("".equals(jsonArea))
        {
            return null;
        }else {
            Gson gson = new Gson();
            return gson.fromJson(jsonArea, AreaConfig.class);
        }
    }

    public static void saveLastSelectAreaConfig(Context ctx , AreaConfig area)
    {
        String jsonArea = area != null ? new Gson().toJson(area) : "";
        SharedPreferences.Editor edit = ctx.getSharedPreferences("AREA",Context.MODE_PRIVATE).edit();
        edit.putString("SELECT_AREA", jsonArea);
        edit.apply();
    }
    public static int getLocalTLSConfig(Context ctx){
        SharedPreferences sp=ctx.getSharedPreferences("AREA_TLS",Context.MODE_PRIVATE);
        // Defaults to 1 before saveLocalTLSConfig is first called.
        return sp.getInt("AREA_TLS",1);
    }

    public static void saveLocalTLSConfig(Context ctx, int tlsType){
        SharedPreferences.Editor edit=ctx.getSharedPreferences("AREA_TLS",Context.MODE_PRIVATE).edit();
        edit.putInt("AREA_TLS", tlsType);
        edit.apply();
    }

    public static AreaConfig getRealSelectAreaConfig(Context ctx)
    {
        SharedPreferences sp = ctx.getSharedPreferences("AREA",Context.MODE_PRIVATE);
        // Same encoding as SELECT_AREA: "" means none, and anything else is Gson JSON of one
        // AreaConfig.
        String jsonArea = sp.getString("REAL_AREA", "");
        if("".equals(jsonArea))
        {
            return null;
        }else {
            Gson gson = new Gson();
            return gson.fromJson(jsonArea, AreaConfig.class);
        }
    }

    public static void saveRealSelectAreaConfig(Context ctx , AreaConfig area)
    {
        String jsonArea = area != null ? new Gson().toJson(area) : "";

        SharedPreferences.Editor edit = ctx.getSharedPreferences("AREA",Context.MODE_PRIVATE).edit();
        edit.putString("REAL_AREA", jsonArea);
        edit.apply();
    }

    public static ArrayList<AreaConfig> getAreaConfigs(Context ctx)
    {
        ArrayList<AreaConfig> areas = new ArrayList<AreaConfig>();
        SharedPreferences sp = ctx.getSharedPreferences("AREA",Context.MODE_PRIVATE);
        String areaJsonArray = sp.getString("AREA_LIST", "");

        // With no stored list, the built-in list from getOldAreaConfigs is used, and it is not
        // saved here.
        if("".equals(areaJsonArray))
        {
            areas = getOldAreaConfigs(ctx);
        }else {
            try {
                // Each array element is a string holding one Gson-encoded AreaConfig, matching how
                // saveAreaConfigs writes it. If parsing fails, the configs parsed before the error
                // are returned, which can be an empty list.
                JSONArray jsonArrary = new JSONArray(areaJsonArray);

                for (int i = 0; i < jsonArrary.length(); i++) {
                    String jsonArea = jsonArrary.getString(i);
                    areas.add(new Gson().fromJson(jsonArea, AreaConfig.class));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return areas;
    }

    public static void saveAreaConfigs(Context ctx , ArrayList<AreaConfig> array)
    {
        JSONArray areas = new JSONArray();

        for (AreaConfig area : array) {
            areas.put(new Gson().toJson(area));
        }

        SharedPreferences.Editor edit = ctx.getSharedPreferences("AREA", Context.MODE_PRIVATE).edit();
        edit.putString("AREA_LIST", areas.toString());
        edit.apply();
    }
    public final static int LUA_CN=1;
    public final static int LUA_CN_F=2;
    public final static int LUA_EN=3;
    public final static int LUA_IR=4;
    public final static int LUA_IT=5;
    public final static int LUA_KR=6;
    public final static int LUA_NL=7;
    public final static int LUA_RU=8;
    public final static int LUA_TR=9;
    public final static int LUA_AE=10;
    public static int getCurAppLuaType(){
        Locale cur= Locale.getDefault();
        // zh outside TW gives LUA_CN, zh_TW gives LUA_CN_F. When AREA_CONFIG points at the China
        // domain, every other language gives LUA_EN, so "it" yields LUA_EN there instead of
        // LUA_IT.
        if(cur.getLanguage().equals("zh")&&!cur.getCountry().equals("TW"))
            return LUA_CN;
        else if(cur.getLanguage().equals("zh")&&cur.getCountry().equals("TW"))
            return LUA_CN_F;
        else if(AREA_CONFIG!=null&&AREA_CONFIG.getDomain().equals(AreaUtils.SERVER_ADDRESS_CHINA)){
            return LUA_EN;
        }
        // Plain language mapping. Languages not listed here, such as "fr", fall back to LUA_EN.
        if(cur.getLanguage().equals("en"))
            return LUA_EN;
        else if(cur.getLanguage().equals("fa"))
            return LUA_IR;
        else if(cur.getLanguage().equals("it"))
            return LUA_IT;
        else if(cur.getLanguage().equals("ko"))
            return LUA_KR;
        else if(cur.getLanguage().equals("nl"))
            return LUA_NL;
        else if(cur.getLanguage().equals("ru"))
            return LUA_RU;
        else if(cur.getLanguage().equals("tr"))
            return LUA_TR;
        else if(cur.getLanguage().equals("ar"))
            return LUA_AE;
        else
            return LUA_EN;
    }

    public static ArrayList<AreaConfig> getOldAreaConfigs(Context ctx)
    {
        // Builds ten entries in a fixed order: auto, China, America, Europe, Mumbai, Dubai, Korea,
        // Vietnam, Australia, then test. Tls is 0 for China, America and test, and 1 for all the
        // others. Each domainIp starts as the domain name itself until parsingDomain stores a
        // resolved address.
        ArrayList<AreaConfig> areas = new ArrayList<AreaConfig>();
        AreaConfig area = new AreaConfig();
        area.setDomain(SERVER_ADDRESS_PUBLISH);
        area.setDomainIp(SERVER_ADDRESS_PUBLISH);
        area.setTls(1);
        area.setType(AREA_AUTO);
        area.setAreaName(ctx.getResources().getString(R.string.area_notice_area_auto));
        areas.add(area);

        area = new AreaConfig();
        area.setDomain(SERVER_ADDRESS_CHINA);
        area.setDomainIp(SERVER_ADDRESS_CHINA);
        area.setTls(0);
        area.setType(AREA_CHINA);
        area.setAreaName(ctx.getResources().getString(R.string.area_notice_area_china));
        areas.add(area);

        area = new AreaConfig();
        area.setDomain(SERVER_ADDRESS_AMARICA);
        area.setDomainIp(SERVER_ADDRESS_AMARICA);
        area.setTls(0);
        area.setType(AREA_AMARICA);
        area.setAreaName(ctx.getResources().getString(R.string.area_notice_area_amarica));
        areas.add(area);

        area = new AreaConfig();
        area.setDomain(SERVER_ADDRESS_EUROPE);
        area.setDomainIp(SERVER_ADDRESS_EUROPE);
        area.setTls(1);
        area.setType(AREA_EUROPE);
        area.setAreaName(ctx.getResources().getString(R.string.area_notice_area_europe));
        areas.add(area);

        area = new AreaConfig();
        area.setDomain(SERVER_ADDRESS_MUMBAI);
        area.setDomainIp(SERVER_ADDRESS_MUMBAI);
        area.setTls(1);
        area.setType(AREA_MUMBAI);
        area.setAreaName(ctx.getResources().getString(R.string.area_notice_area_bombay));
        areas.add(area);

        area = new AreaConfig();
        area.setDomain(SERVER_ADDRESS_DUBAI);
        area.setDomainIp(SERVER_ADDRESS_DUBAI);
        area.setTls(1);
        area.setType(AREA_DUBAI);
        area.setAreaName(ctx.getResources().getString(R.string.area_notice_area_dubai));
        areas.add(area);

        // korea domain
        area = new AreaConfig();
        area.setDomain(SERVER_ADDRESS_KOERA);
        area.setDomainIp(SERVER_ADDRESS_KOERA);
        area.setTls(1);
        area.setType(AREA_KOREA);
        area.setAreaName(ctx.getResources().getString(R.string.area_notice_area_korea));
        areas.add(area);

        area = new AreaConfig();
        area.setDomain(SERVER_ADDRESS_VN);
        area.setDomainIp(SERVER_ADDRESS_VN);
        area.setTls(1);
        area.setType(AREA_VN);
        area.setAreaName(ctx.getResources().getString(R.string.area_notice_area_vietnam));
        areas.add(area);

        // Australia domain
        area = new AreaConfig();
        area.setDomain(SERVER_ADDRESS_AUSTRA);
        area.setDomainIp(SERVER_ADDRESS_AUSTRA);
        area.setTls(1);
        area.setType(AREA_AUSTRA);
        area.setAreaName(ctx.getResources().getString(R.string.area_notice_area_australia));
        areas.add(area);


        // The test entry copies the last selected domain, so whatever domain was last chosen
        // reappears here. Only when nothing is saved does it use SERVER_ADDRESS_TEST.
        AreaConfig select = getLastSelectAreaConfig(ctx);
        String configServerDomain = "";
        if(select == null){
            configServerDomain = SERVER_ADDRESS_TEST;
        }else{
            configServerDomain = select.getDomain();
        }

        // 测试区域服务器配置
        area = new AreaConfig();
        area.setDomain(configServerDomain);
        area.setDomainIp(configServerDomain);
        area.setTls(0);
        area.setType(AREA_TEST);
        area.setAreaName(ctx.getResources().getString(R.string.area_notice_area_test));
        areas.add(area);

        return areas;
    }

    // App曾经使用过的配置服务器域名
    public static String getAppStartAreaDomain(Context ctx)
    {
        SharedPreferences sp = ctx.getSharedPreferences("AREA",Context.MODE_PRIVATE);
        // Returns "" when no domain has been saved.
        return sp.getString("APP_START_AREA", "");
    }

    public static void saveAppStartAreaDomain(Context ctx , String domain)
    {
        SharedPreferences.Editor edit = ctx.getSharedPreferences("AREA", Context.MODE_PRIVATE).edit();
        edit.putString("APP_START_AREA", domain);
        edit.apply();
    }


    public static boolean isNeedLogout(Context ctx)
    {
        SharedPreferences preference = ctx.getSharedPreferences("AREA_LOGOUT",Context.MODE_PRIVATE);
        // Defaults to false until setLogout stores a value.
        return preference.getBoolean("LOGOUT", false);
    }

    public static void setLogout(Context ctx , boolean isNeed)
    {
        SharedPreferences.Editor edit = ctx.getSharedPreferences("AREA_LOGOUT", Context.MODE_PRIVATE).edit();
        edit.putBoolean("LOGOUT", isNeed);
        edit.apply();
    }
}

package com.lornelor.dxxw;

import android.os.Environment;

/**
 * Server addresses, keys, the tenant id, local folders and the running version.
 * Hosts end without "/", paths start with "/"; a path ending in "?", "=" or "/" is completed by
 * its caller.
 */
public class Constant {

    /** Tenant of the programme (radio/TV) service, the segment after each of its get paths. */
    public static final String ZuHu_ID = "dxtv";

    /** Signing keys of EncryptData.auth (old interaction and account APIs). */
    public static final String appID = "YOUR_APP_ID";
    public static final String appSecret = "YOUR_APP_SECRET";
    /** Signing keys of HomeActivity.auth. */
    public static final String new_appid = "YOUR_NEW_APP_ID";
    public static final String new_appSecret = "YOUR_NEW_APP_SECRET";

    // ---- programme service: stations, schedules, catch-up, images ----
    public static final String feige_main_url = "http://prog.provider.example/program";
    public static final String Main_Photo_Url = "http://prog.provider.example/program";
    /** + ZuHu_ID + "/" + station type */
    public static final String henanradio_url = "/get/channels/";
    /** + ZuHu_ID + "/" + station id + "/" + day (midnight, seconds) */
    public static final String PinLv_jiemu = "/get/programs/";
    /** + ZuHu_ID + "/" + keyword */
    public static final String Ss_Radio = "/get/search/";
    /** + ZuHu_ID + "/" + recent station ids */
    public static final String caini_like = "/get/favorites/";
    public static final String listentotv = "/get/listentotv/" + ZuHu_ID;

    public static final String main_cnr = "http://prog.provider.example";
    /** + "?date=yyyy-MM-dd&channel_id=" */
    public static final String cnr_pragram = "/cnr/program";

    // ---- video portal: short videos ----
    public static final String Video_huanyihuan = "/cms/randomarticles";
    public static final String Huanyihuan_More = "/cms/articlelist";
    public static final String Column_classification = "/cms/columnclassification";
    public static final String Video_focus = "/cms/articles?channelId=1126330245675356160&mustTag=焦点&pageNo=1&pageSize=5&tenantId=dxtv";

    // ---- station interaction (comments, praise, live rooms); signed paths go through EncryptData.auth ----
    public static final String hudong = "http://talk.radio.example/hngbApp";
    /** + "id=..&toId=-1&page=.." */
    public static final String cesqqhdnr = "/api/comment/showCommentByTree.do?";
    public static final String showpunlun = "/api/comment/showComment.do";
    public static final String pinglun = "/api/comment/save.do";
    public static final String zbhfnr = "/api/comment/replyToMe.do";
    public static final String plll = "/api/live/comment/list.do";
    public static final String tjpl = "/api/live/comment/save.do";
    public static final String dz = "/api/praise/save.do";
    public static final String qxsc = "/api/praise/cancel.do";
    public static final String scdz = "/api/praise/check.do";
    public static final String hdxx = "/api/live/enter.do";
    public static final String ckfs = "/api/user/fans.do";

    // ---- live rooms, replays, audio albums ----
    public static final String main_url = "https://api.videoportal.example";
    public static final String main_cloud = "https://api.videoportal.example";
    public static final String zhibolist = "/api/live/list";
    public static final String huifanglist = "/api/live/replay?page=";
    public static final String shipintuijianhuifang = "/api/live/recommend?id=";
    public static final String shipinzhuanjilist = "/api/video/album?id=";
    public static final String tuijianyp = "/api/audio/recommend?id=";
    public static final String yinpinhuoquzhubo = "/api/audio/anchor?id=";
    public static final String yinpindaoxu = "/api/audio/list?order=desc&id=";
    public static final String zjlist = "/api/audio/list?order=asc&id=";
    public static final String tuijianzj = "/api/audio/albums/recommend";
    public static final String qita = "/api/audio/albums?category=qt&page=";
    public static final String quyi = "/api/audio/albums?category=qy&page=";
    public static final String yiguanzhu = "/api/department/list";
    /** Departments pages: government affairs, city and county departments. */
    public static final String zhengwu = main_cloud + "/api/department/list?type=zhengwu";
    public static final String shixianbumen = main_cloud + "/api/department/list?type=shixian";

    // ---- likes and collects of the cms ----
    public static final String main_cms = "http://interact.example";
    /** + "objectId=..&objectType=..&userId=.." */
    public static final String chaxundianzan = "/TB/user/checkLikeOrCollectEtc?";
    public static final String cmssc = "/TB/user/toggle";

    // ---- accounts of the old API, signed ----
    public static final String host_verson = "https://gw.example";
    public static final String forget = "/api/user/forgetPassword";
    public static final String up_password = "/api/user/updatePassword";

    // ---- paid videos ----
    public static final String zfb_main_url = "https://gw.example/pay";
    public static final String zfb_is_pay = "/isPay";
    public static final String zfb_up_pay = "/updatePay";
    public static final String zfb_sign = "https://gw.example/pay/sign";

    // ---- podcasts and share pages ----
    public static final String podcast = "https://cmsres.example/nblog/api.php";
    /** + station id */
    public static final String hndtfx = "http://res.example/share/radio?id=";
    /** + live room id */
    public static final String live_room = "http://res.example/share/live?id=";
    public static final String dificon = "http://res.example/app/logo.png";

    /**
     * Folders on the external storage: HOME_PATH holds downloaded packages, IMG_DIR pictures
     * (avatar crops, compressed uploads, the invitation code), CONFIG_DIR the launch page
     * config and images. FileUtils.ensure...Dir creates them.
     */
    public static class File {
        public static final String HOME_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dxxw";
        public static final String IMG_DIR = HOME_PATH + "/img";
        public static final String CONFIG_DIR = HOME_PATH + "/config";
    }

    /**
     * The installed version, set by MyApp at start.
     */
    public static class Version {
        public static int localVersion;
        public static String localVersionName;
    }
}

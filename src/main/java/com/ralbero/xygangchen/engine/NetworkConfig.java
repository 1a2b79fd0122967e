/*
 * Holds the endpoint URLs the app calls, each built by appending a path to one of two base
 * addresses. SERVER prefixes the register, login, account, order, invoice, address, upload,
 * feedback and inquiry paths. WEB_SERVER prefixes the shipper contract, truck map, luck-draw, user
 * agreement, about, help and write-error paths. Both bases are read from JVM system properties
 * once, when the class is initialized, and every URL constant is fixed from them at that moment.
 */
package com.ralbero.xygangchen.engine;

/**
 * Only static constants live here. Because SERVER and WEB_SERVER come from a method call, neither
 * they nor any URL built on them is a compile-time constant. javac therefore does not inline them
 * into other classes, and callers read the values fixed at class initialization.
 */
public class NetworkConfig {

    /**
     * USER_TYPE is a compile-time constant, so unlike the URLs it is copied into each class that
     * uses it when that class is compiled.
     */
    public static final String USER_TYPE = "shipper";

    private static String SERVER_TEMP;

    // 服务器地址
    public static final String SERVER_NEW = "https://api.example/shipper";
    /**
     * Overridable base for the API paths. If the system property xy.server is set before this
     * class is first used, its value replaces the default; for example, a test host turns
     * USER_LOGIN into that host followed by /login. Setting the property after first use changes
     * nothing, because the derived URLs have already been concatenated. Every path below starts
     * with a slash, so a value ending in a slash would give URLs with a double slash.
     */
    public static final String SERVER = System.getProperty("xy.server", "https://api.example/shipper");//正式环境
    /**
     * Works the same way with the xy.web.server property. It changes only the seven constants
     * built on WEB_SERVER, from the shipper contract through the write-error path, and leaves
     * every SERVER-based URL as it is.
     */
    public static final String WEB_SERVER = System.getProperty("xy.web.server", "https://web.example");//正式环境

    //注册
    public static final String USER_REGISTER = SERVER + "/register";
    //登录
    public static final String USER_LOGIN = SERVER + "/login";
    //重置密码
    public static final String USER_RESET = SERVER + "/reset";
    //根据write_type 1，3获取验证码
    public static final String SITE_SEND_VERIFY_CODE = SERVER + "/site/send-verify-code";
    //个人中心认证状态查询
    public static final String AUTH_STATUS = SERVER + "/account/auth-status";
    //个人中心认证
    public static final String CERTIFIED = SERVER + "/account/auth-shipper";
    //个人中心修改密码
    public static final String ACCOUNT_CHANGE_PASSWORD = SERVER + "/account/change-password";
    //个人中心修改头像
    public static final String ACCOUNT_CHANGE_AVATAR = SERVER + "/account/change-avatar";
    //个人中心绑定手机号
    public static final String BINDING_PHONE_NUMBER = SERVER + "/binding";
    //个人中心修改昵称
    public static final String ACCOUNT_CHANGE_NICKNAME = SERVER + "/account/change-nickname";
    //个人中心获取发票表头
    public static final String QUERY_INVOICE_HEADER = SERVER + "/account/change-list-bank";
    //个人中心修改发票表头
    public static final String MODIFY_INVOICE_HEADER = SERVER + "/account/change-invoice";
    //个人中心添加发票表头
    public static final String ADD_INVOICE_HEADER = SERVER + "/account/add-invoice";
    //个人中心--致电客服的信息
    public static final String CUSTOM_SERVICE_INFO = SERVER + "/account/reference";
    //个人中心--获取个人中心的地址
    public static final String QUERY_CONTACT_ADDRESS = SERVER + "/account/address";
    //个人中心--设置个人中心的地址
    public static final String SET_CONTACT_ADDRESS = SERVER + "/account/mailing-address";

    //个人中心--获取地理位置的热门城市
    public static final String HOT_CITY = SERVER + "/city/hot";

    //货主订单
    //货主订单--货主创建订单
    public static final String ORDER_SHIPPER_CREATE = SERVER + "/order-shipper/create";
    //货主订单--货主的订单列表
    public static final String ORDER_SHIPPER_LIST = SERVER + "/order-shipper/list";
    //货主订单--订单取消
    public static final String CANCLE_ORDER = SERVER + "/order-shipper/cancel";
    //货主订单--货主的订单详情
    public static final String ORDER_SHIPPER_DETAIL = SERVER + "/order-shipper/detail";
    //货主订单--货主的支付列表
    public static final String ORDER_SHIPPER_PAYED_LIST = SERVER + "/order-shipper/payed-list";
    //货主订单--货主的未支付列表
    public static final String ORDER_SHIPPER_UNPAYED_LIST = SERVER + "/order-shipper/unpayed-list";
    //货主订单--货主的待接订单列表
    public static final String ORDER_SHIPPER_WAIT_LIST = SERVER + "/order-shipper/wait-list";
    //货主订单--货主的运输中订单列表
    public static final String ORDER_SHIPPER_IN_SERVICE_LIST = SERVER + "/order-shipper/in-service-list";
    //货主订单--确认货主的签收信息
    public static final String ORDER_SHIPPER_CONFIRM = SERVER + "/order-shipper/confirm";
    //货主订单--货主的每月订单列表
    public static final String ORDER_SHIPPER_MOTH_LIST = SERVER + "/order-shipper/month-list";
    //货主订单--货主的账单详情
    public static final String ORDER_SHIPPER_BILL_DETAIL = SERVER + "/order-shipper/bill-detail";
    //货主订单--删除订单
    public static final String DELETE_ORDER = SERVER + "/order-shipper/delete";
    //货主订单--订单统计
    public static final String ORDER_SHIPPER_STATISTICS = SERVER + "/order-shipper/statistics";
    //货主订单--订单已付详情
    public static final String ORDER_SHIPPER_PAYED_BILL_LIST = SERVER + "/order-shipper/payed-bill-list";
    //货主订单--订单未付详情
    public static final String ORDER_SHIPPER_UNPAYED_BILL_LIST = SERVER + "/order-shipper/unpayed-bill-list";
    //货主订单--同意合同
    public static final String ORDER_SHIPPER_AGREE_CONTRACT = SERVER + "/order-shipper/agree-contract";


    //货主订单--货主合同
    public static final String ORDER_SHIPPER_SHIPPER_CONTRACT = WEB_SERVER + "/shipper-contract";

    //货主订单--确认送达
    public static final String ORDER_SHIPPER_CONFIRM_DELIVERED = SERVER + "/order-shipper/confirm-delivered";
    //货主订单--确认账单
    public static final String ORDER_SHIPPER_CONFIRM_BILL = SERVER + "/order-shipper/confirm-bill";
    //货主订单--查询该月的列表
    public static final String ORDER_LIST = SERVER + "/order-shipper/bill-details";
    //货主订单--完成订单
    public static final String ORDER_FINISHED = SERVER + "/order-shipper/complete-order";
    //货主--查重
    public static final String IS_BINDING_PHONE_NUM = SERVER + "/is-exist";
    //发票管理--发票抬头列表
    public static final String INVOICE_TITLE_LIST = SERVER + "/order-shipper/invoice-info";
    //发票管理--开票历史
    public static final String ORDER_LOOK_RECEIPT = SERVER + "/order-shipper/look-receipt";
    //发票管理--月份列表
    public static final String BILL_LIST_ALL = SERVER + "/order-shipper/all-bill";
    //发票管理--未开票
    public static final String BILL_UNPAID = SERVER + "/order-shipper/accumulative-bill";
    //发票管理--已开票
    public static final String BILL_PAID = SERVER + "/order-shipper/payed-bill";
    //提交意见反馈
    public static final String FEEDBACK_COMMIT = SERVER + "/feedback/commit";
    //图片上传
    public static final String IMAGE_UPLOAD = SERVER + "/site/upload-images";
    //常用地址保存
    public static final String ADD_COMMON_USED_ADDRESS = SERVER + "/order-shipper/often-add";
    //常用地址查询
    public static final String QUERY_COMMON_USED_ADDRESS = SERVER + "/order-shipper/often-list";
    //删除常用地址
    public static final String DELETE_COMMON_USED_ADDRESS = SERVER + "/order-shipper/often-del";
    //发票抬头删除
    public static final String DELETE_INVOICE_TITLE = SERVER + "/order-shipper/del-invoice";
    //发票抬头添加
    public static final String ADD_INVOICE_TITLE = SERVER + "/order-shipper/invoice-new";
    //货品信息
    public static final String GOODS_CATEGORY = SERVER + "/goods/category";
    //车辆查询地图
    public static final String TRUCK_MAP = WEB_SERVER + "/truck-history-map";
    //在线询价
    public static final String ONLINE_INQUIRY = SERVER + "/order-shipper/inquiry";
    //语音询价
    public static final String VOICE_INQUIRY = SERVER + "/order-shipper/inquiry-sound";
    //仓库
    public static final String WARE_HOUSE_SUG = SERVER + "/ware-house/sug";
    //抽奖
    public static final String LUCK_DRAW = WEB_SERVER + "/luck-draw/index";
    //用户协议
    public static final String USER_AGREEMENT = WEB_SERVER + "/xy_gc_user_agreement.html";
    //关于我们
    public static final String ABOUT = WEB_SERVER + "/xy_gc_about.html";
    //帮助
    public static final String HELP = WEB_SERVER + "/help/help.html";
    //上传操作记录
    public static final String WRITE_ERROR = WEB_SERVER + "/account/write-error";
}

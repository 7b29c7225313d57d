/*
 * Defines integer result codes for local, network, configuration-XML and server-side failures, and
 * turns any of them into a Chinese description through a single switch. Codes 250 to 278 each
 * stand for a numbered server error, and the description repeats that server number in brackets.
 * Callers either compare a returned code with these constants or pass it to getResultString for
 * display. Any value not declared here gets a fixed fallback text.
 */
package com.selnolix.konkapaymidware;

/**
 * 错误码定义
 */
public class ResultCode
{
    /**
     * This is the only success value. The pay-records listener tests the literal 0 rather than
     * this constant, so changing the value here would not change that check.
     */
    public static final int E_SYS_NET_REQUEST_SUCCESS = 0;//请求成功
    /**
     * This is the only negative code, and it is reported locally before any network step. Positive
     * codes start at 200.
     */
    public static final int E_SYS_LOCAL_BIND_PASSPORT_FAILED = -1;//连接用户中心服务失败
    /**
     * The network codes are grouped in blocks of ten: 200s are general, 210s cover serial number,
     * config, DNS, key and login steps, 220s configuration XML, 230s XML request handling, and 240
     * the XML request itself.
     */
    public static final int E_SYS_NET_POINTER_INVALID = 200;//非法指针
    public static final int E_SYS_NET_UNKNOW_ERROR = 201;//未知错误
    public static final int E_SYS_NET_GET_SN_FAILED = 210;//获取串号失败
    public static final int E_SYS_NET_OPEN_CONFIG_FAILED = 211;//打开配置文件失败
    public static final int E_SYS_NET_GETHOSTBYNAME_FAILED = 212;//域名解析失败
    public static final int E_SYS_NET_GEN_KEY_FAILED = 213;//产生密钥失败
    /**
     * The login codes 214 to 218 are consecutive, with no gap up to 218. Code 219 is undeclared
     * and would fall to the fallback text.
     */
    public static final int E_SYS_NET_LOGIN_CONNECT_OVERTIME = 214;//登录连接超时
    public static final int E_SYS_NET_LOGIN_ACK_PACKET_ERROR = 215;//登录应答包错误
    public static final int E_SYS_NET_LOGIN_DATA_OVERTIME = 216;//登录数据传输超时
    public static final int E_SYS_NET_LOGIN_SEND_DATA_OVERTIME = 217;//登录数据发送超时
    public static final int E_SYS_NET_LOGIN_RECV_DATA_OVERTIME = 218;//登录数据接收超时

    /**
     * In this block each XML file has a pair of codes: an even one for failing to open it and the
     * next odd one for failing to request it. For example, SYSTEMCONFIG.XML uses 222 and 223.
     */
    public static final int E_SYS_NET_SYSTEM_XML_OPEN_FAILED = 220;//打开SYSTEM.XML失败
    public static final int E_SYS_NET_SYSTEM_XML_REQUEST_FAILED = 221;//请求SYSTEM.XML失败
    public static final int E_SYS_NET_SYSTEM_CONFIG_XML_OPEN_FAILED = 222;//打开SYSTEMCONFIG.XML失败
    public static final int E_SYS_NET_SYSTEM_CONFIG_XML_REQUEST_FAILED = 223;//请求SYSTEMCONFIG.XML失败
    public static final int E_SYS_NET_SUB_CONFIG_XML_OPEN_FAILED = 224;//打开子地址配置XML失败
    public static final int E_SYS_NET_SUB_CONFIG_XML_REQUEST_FAILED = 225;//请求子地址配置XML失败
    /**
     * Codes 230 to 232 are consecutive, then the next declared value jumps to 240. Values in
     * between, such as 233, have no case.
     */
    public static final int E_SYS_NET_SYS_TYPE_ID_INVALID = 230;//非法系统ID
    public static final int E_SYS_NET_REQUEST_OVERTIME = 231;//请求XML超时
    public static final int E_SYS_NET_SAVE_XML_FAILED = 232;//保存XML失败
    public static final int E_SYS_NET_REQUEST_XML_FAILED = 240;//请求XML失败


    /**
     * Server errors map to local codes 250 to 278 through a table, not a formula. For example,
     * 1000 maps to 250, 2000 to 253, 3001 to 261 and 4001 to 267. The bracketed number in both the
     * field comment and the description text must be kept in step with this table.
     */
    public static final int E_SYS_NET_SERVER_GET_URL_ERROR = 250;//获取链接异常(服务器错误:1000)
    public static final int E_SYS_NET_SERVER_CLOSE_URL_ERROR = 251;//链接关闭异常(服务器错误:1001)
    public static final int E_SYS_NET_SERVER_DB_QUERY_ERROR = 252;//数据库执行异常(服务器错误:1002)
    /**
     * This is a separate code from 201. Both describe an unknown error, but this one carries the
     * server number 2000 in its text.
     */
    public static final int E_SYS_NET_SERVER_UNKNOW_ERROR = 253;//未知错误(服务器错误:2000)
    public static final int E_SYS_NET_SERVER_PARAM_MISSING_ERROR = 254;//缺少请求参数(服务器错误:2001)
    public static final int E_SYS_NET_SERVER_PARAM_FORMAT_ERROR = 255;//参数格式错误(服务器错误:2002)
    public static final int E_SYS_NET_SERVER_NETSN_ERROR = 256;//非法用户(服务器错误:2003)
    public static final int E_SYS_NET_SERVER_AUTH_CODE_ERROR = 257;//授权码不足(服务器错误:2004)
    public static final int E_SYS_NET_SERVER_GENERATE_FILE_ERROR = 258;//生成文件错误(服务器错误:2005)
    public static final int E_SYS_NET_SERVER_SESSIONID_ERROR = 259;//会话过期(服务器错误:2006)
    public static final int E_SYS_NET_SERVER_NETSN_SAME_ERROR = 260;//重复登录(服务器错误:2007)
    /**
     * Passport account state errors run from server 3001 to 3006, which map to local 261 to 266 in
     * the same order.
     */
    public static final int E_SYS_NET_SERVER_PASSPORT_DISABLED_ERROR = 261;//通行证账户已停用(服务器错误:3001)
    public static final int E_SYS_NET_SERVER_PASSPORT_EXIST_ERROR = 262;//通行证账户已存在(服务器错误:3002)
    public static final int E_SYS_NET_SERVER_PASSPORT_NOT_EXIST_ERROR = 263;//通行证账户不存在(服务器错误:3003)
    public static final int E_SYS_NET_SERVER_PASSPORT_PASSWORD_ERROR = 264;//通行证账户密码错误(服务器错误:3004)
    public static final int E_SYS_NET_SERVER_PASSPORT_MAX_LOGIN_ERROR = 265;//通行证账户超出登录限制(服务器错误:3005)
    public static final int E_SYS_NET_SERVER_PASSPORT_NOT_LOGIN_ERROR = 266;//通行证账户未登录(服务器错误:3006)
    /**
     * Field-format errors follow a steady offset: server 4001+n maps to local 267+n. For example,
     * 4012 gives 267+11 = 278.
     */
    public static final int E_SYS_NET_SERVER_PASSPORT_PARAM_USERNAME_ERROR = 267;//通行证账户名格式非法(服务器错误:4001)
    public static final int E_SYS_NET_SERVER_PASSPORT_PARAM_PASSWORD_ERROR = 268;//通行证账户密码格式非法(服务器错误:4002)
    public static final int E_SYS_NET_SERVER_PASSPORT_PARAM_HEADPIC_ERROR = 269;//通行证账户头像格式非法(服务器错误:4003)
    public static final int E_SYS_NET_SERVER_PASSPORT_PARAM_NAME_ERROR = 270;//通行证账户姓名格式非法(服务器错误:4004)
    public static final int E_SYS_NET_SERVER_PASSPORT_PARAM_EMAIL_ERROR = 271;//通行证账户邮箱格式非法(服务器错误:4005)
    public static final int E_SYS_NET_SERVER_PASSPORT_PARAM_MOBILE_ERROR = 272;//通行证账户手机格式非法(服务器错误:4006)
    public static final int E_SYS_NET_SERVER_PASSPORT_PARAM_SEX_ERROR = 273;//通行证账户性别格式非法(服务器错误:4007)
    public static final int E_SYS_NET_SERVER_PASSPORT_PARAM_BIRTHDAY_ERROR = 274;//通行证账户生日格式非法(服务器错误:4008)
    public static final int E_SYS_NET_SERVER_PASSPORT_PARAM_INDUSTRY_ERROR = 275;//通行证账户行业格式非法(服务器错误:4009)
    public static final int E_SYS_NET_SERVER_PASSPORT_PARAM_JOB_ERROR = 276;//通行证账户职业格式非法(服务器错误:4010)
    public static final int E_SYS_NET_SERVER_PASSPORT_PARAM_DEGREE_ERROR = 277;//通行证账户教育格式非法(服务器错误:4011)
    public static final int E_SYS_NET_SERVER_PASSPORT_PARAM_INCOME_ERROR = 278;//通行证账户收入格式非法(服务器错误:4012)

    /**
     * 获取错误码对应的描述
     *
     * @param resultCode 错误码
     * @return 错误描述
     */
    public static String getResultString(int resultCode)
    {
        // This text stays in place for any value without a case. That includes gaps such as 202 or
        // 219, and any negative value other than -1. It differs from the text for 201.
        String result = "未知错误码";
        // Case labels must be distinct compile-time constants, so giving a new constant a value
        // already in use stops compilation. Each description copies its field comment, so both
        // must be edited together.
        switch (resultCode)
        {
            case E_SYS_NET_REQUEST_SUCCESS:
                result = "请求成功";
                break;
            case E_SYS_LOCAL_BIND_PASSPORT_FAILED:
                result = "连接用户中心服务失败";
                break;
            // The cases are not in numeric order, with 210 listed before 200. The order does not
            // affect matching, because every label is distinct and each case ends in break.
            case E_SYS_NET_GET_SN_FAILED:
                result = "获取串号失败";
                break;
            case E_SYS_NET_POINTER_INVALID:
                result = "非法指针";
                break;
            case E_SYS_NET_UNKNOW_ERROR:
                result = "未知错误";
                break;
            case E_SYS_NET_OPEN_CONFIG_FAILED:
                result = "打开配置文件失败";
                break;
            case E_SYS_NET_GETHOSTBYNAME_FAILED:
                result = "域名解析失败";
                break;
            case E_SYS_NET_GEN_KEY_FAILED:
                result = "产生密钥失败";
                break;
            case E_SYS_NET_LOGIN_CONNECT_OVERTIME:
                result = "登录连接超时";
                break;
            case E_SYS_NET_LOGIN_ACK_PACKET_ERROR:
                result = "登录应答包错误";
                break;
            case E_SYS_NET_LOGIN_DATA_OVERTIME:
                result = "登录数据传输超时";
                break;
            case E_SYS_NET_LOGIN_SEND_DATA_OVERTIME:
                result = "登录数据发送超时";
                break;
            case E_SYS_NET_LOGIN_RECV_DATA_OVERTIME:
                result = "登录数据接收超时";
                break;
            case E_SYS_NET_SYSTEM_XML_OPEN_FAILED:
                result = "打开SYSTEM.XML失败";
                break;
            case E_SYS_NET_SYSTEM_XML_REQUEST_FAILED:
                result = "请求SYSTEM.XML失败";
                break;
            case E_SYS_NET_SYSTEM_CONFIG_XML_OPEN_FAILED:
                result = "打开SYSTEMCONFIG.XML失败";
                break;
            case E_SYS_NET_SYSTEM_CONFIG_XML_REQUEST_FAILED:
                result = "请求SYSTEMCONFIG.XML失败";
                break;
            case E_SYS_NET_SUB_CONFIG_XML_OPEN_FAILED:
                result = "打开子地址配置XML失败";
                break;
            case E_SYS_NET_SUB_CONFIG_XML_REQUEST_FAILED:
                result = "请求子地址配置XML失败";
                break;
            case E_SYS_NET_SYS_TYPE_ID_INVALID:
                result = "非法系统ID";
                break;
            case E_SYS_NET_REQUEST_OVERTIME:
                result = "请求XML超时";
                break;
            case E_SYS_NET_SAVE_XML_FAILED:
                result = "保存XML失败";
                break;
            case E_SYS_NET_REQUEST_XML_FAILED:
                result = "请求XML失败";
                break;

            // Each description in the server group adds the bracketed server number, so displayed
            // text can be traced back to the server's own code.
            case E_SYS_NET_SERVER_GET_URL_ERROR:
                result = "获取链接异常(服务器错误:1000)";
                break;
            case E_SYS_NET_SERVER_CLOSE_URL_ERROR:
                result = "链接关闭异常(服务器错误:1001)";
                break;
            case E_SYS_NET_SERVER_DB_QUERY_ERROR:
                result = "数据库执行异常(服务器错误:1002)";
                break;
            case E_SYS_NET_SERVER_UNKNOW_ERROR:
                result = "未知错误(服务器错误:2000)";
                break;
            case E_SYS_NET_SERVER_PARAM_MISSING_ERROR:
                result = "缺少请求参数(服务器错误:2001)";
                break;
            case E_SYS_NET_SERVER_PARAM_FORMAT_ERROR:
                result = "参数格式错误(服务器错误:2002)";
                break;
            case E_SYS_NET_SERVER_NETSN_ERROR:
                result = "非法用户(服务器错误:2003)";
                break;
            case E_SYS_NET_SERVER_AUTH_CODE_ERROR:
                result = "授权码不足(服务器错误:2004)";
                break;
            case E_SYS_NET_SERVER_GENERATE_FILE_ERROR:
                result = "生成文件错误(服务器错误:2005)";
                break;
            case E_SYS_NET_SERVER_SESSIONID_ERROR:
                result = "会话过期(服务器错误:2006)";
                break;
            case E_SYS_NET_SERVER_NETSN_SAME_ERROR:
                result = "重复登录(服务器错误:2007)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_DISABLED_ERROR:
                result = "通行证账户已停用(服务器错误:3001)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_EXIST_ERROR:
                result = "通行证账户已存在(服务器错误:3002)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_NOT_EXIST_ERROR:
                result = "通行证账户不存在(服务器错误:3003)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_PASSWORD_ERROR:
                result = "通行证账户密码错误(服务器错误:3004)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_MAX_LOGIN_ERROR:
                result = "通行证账户超出登录限制(服务器错误:3005)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_NOT_LOGIN_ERROR:
                result = "通行证账户未登录(服务器错误:3006)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_PARAM_USERNAME_ERROR:
                result = "通行证账户名格式非法(服务器错误:4001)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_PARAM_PASSWORD_ERROR:
                result = "通行证账户密码格式非法(服务器错误:4002)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_PARAM_HEADPIC_ERROR:
                result = "通行证账户头像格式非法(服务器错误:4003)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_PARAM_NAME_ERROR:
                result = "通行证账户姓名格式非法(服务器错误:4004)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_PARAM_EMAIL_ERROR:
                result = "通行证账户邮箱格式非法(服务器错误:4005)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_PARAM_MOBILE_ERROR:
                result = "通行证账户手机格式非法(服务器错误:4006)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_PARAM_SEX_ERROR:
                result = "通行证账户性别格式非法(服务器错误:4007)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_PARAM_BIRTHDAY_ERROR:
                result = "通行证账户生日格式非法(服务器错误:4008)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_PARAM_INDUSTRY_ERROR:
                result = "通行证账户行业格式非法(服务器错误:4009)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_PARAM_JOB_ERROR:
                result = "通行证账户职业格式非法(服务器错误:4010)";
                break;
            case E_SYS_NET_SERVER_PASSPORT_PARAM_DEGREE_ERROR:
                result = "通行证账户教育格式非法(服务器错误:4011)";
                break;
            // Every declared constant has exactly one case. A new constant without a case falls
            // through to the default.
            case E_SYS_NET_SERVER_PASSPORT_PARAM_INCOME_ERROR:
                result = "通行证账户收入格式非法(服务器错误:4012)";
                break;
            // Leaving this branch empty keeps the fallback text assigned at the start of the
            // method.
            default:
                break;
        }
        return result;
    }
}

/*
 * Holds the app identifiers and the fixed endpoint addresses of the parking backend. Each endpoint
 * constant is SERVER plus a path, built once when the class is first loaded. Changing SERVER's
 * source afterwards leaves every URL as it was.
 */
package com.prirazo.jinjiangpark;

public class HttpUrl {
    /**
     * Public and not final, so any code can replace these values at run time. None of the URL
     * constants below depend on them.
     */
    public static String SecretKey = "YOUR_SECRET_KEY";
    public static String AppId = "YOUR_APP_ID";

    /**
     * Read from the jinjiangpark.server system property, falling back to the built-in address when
     * the property is absent. It is fixed at class load, so setting the property later changes
     * none of the URLs.
     */
    public static final String SERVER = System.getProperty("jinjiangpark.server", "http://203.0.113.10:10027");
    /**
     * A second base address that no constant in this class builds on.
     */
    public static final String SERVER_Park = "http://parking.example:10080";
    /**
     * Car endpoints for list, create and delete, all under the /api/Cars path.
     */
    public static final String GetCarList_Url = SERVER + "/api/Cars/List";
    public static final String CreateCarNo_Url = SERVER + "/api/Cars/Create";
    public static final String DelCarNo_Url = SERVER + "/api/Cars/Delete";

    /**
     * Account endpoints share the /api/Accounts path; recharge and withdrawal further down use it
     * too.
     */
    public static final String GetAccounts_Url = SERVER + "/api/Accounts/Amount";
    public static final String GetBagDetail_Url = SERVER + "/api/Accounts/AmountList";//我的模块中钱包
    public static final String GetParkInfo_Url = SERVER + "/api/Parkings/GetParkingInfo";//停车场详细信息
    public static final String Sms_Url = SERVER + "/api/Users/Smscode";
    public static final String Register_Url = SERVER + "/api/Users/Register";
    public static final String Login_Url = SERVER + "/api/users/login";//账号登陆
    public static final String GetArrearsList_Url = SERVER + "/api/Transaction/GetArrearsList";//欠费查询
    public static final String GetNoApplyArrearsList_Url = SERVER +  "/api/Transaction/GetNoApplyArrearsList";//本周期欠费查询
    public static final String GetParkingStatus_Url=SERVER + "/api/Transaction/Parking";//停车场当前状态
    public static final String GetBerthStatus_Url=SERVER + "/api/Transaction/BerthStatus";//车位状态
    public static final String Logout_Url = SERVER + "/api/Users/Logout";//注销
    public static final String UpdataPwd_Url = SERVER + "/api/Users/PasswordUpdate";//修改密码
    public static final String ResetPwd_Url = SERVER + "/api/Users/PasswordReset";
    public static final String GetParkPrice_Url = SERVER + "/api/Transaction/GetParkPrice";//获取整个车场的类型和收费标准
    public static final String Recharge_Url = SERVER + "/api/Accounts/Recharge";//充值
    public static final String Withdrawal_Url = SERVER + "/api/Accounts/WithDraw";//提现
    public static final String SetPayPassword_Url = SERVER + "/api/Users/SetPayPassword";//设置支付密码
    public static final String UpdatePayPassword_Url = SERVER + "/api/Users/PayPasswordUpdate";//修改支付密码
    public static final String ResetPayPassword_Url = SERVER + "/api/Users/PayPasswordReset";
    public static final String BespeakCancel_Url = SERVER + "/api/Transaction/BespeakCancel";//取消预约
    public static final String BespeakApply_Url = SERVER + "/api/Transaction/BespeakApply";//预约申请
    public static final String GetUserBespeak_Url = SERVER + "/api/Transaction/GetUserBespeak";//获取预约信息
    public static final String RenewApply_Url = SERVER + "/api/Transaction/RenewApply";//续期
    public static final String ParkApply_Url = SERVER + "/api/Transaction/ParkApply";//停车申请
    public static final String ArrearsPay_Url = SERVER + "/api/Transaction/ArrearsPay";//支付欠费
    public static final String NoApplyArrearspay_Url = SERVER + "/api/Transaction/NoApplyArrearspay";//本周租用欠费
    public static final String GetSeachpark_Url = SERVER + "/api/Parkings/GetParkingList";//搜索车场信息
    /**
     * Unlike the others, this points at a page rather than an /api path. It ends in a question
     * mark, so callers append the query string directly without adding another separator.
     */
    public static final String GetParkList_Url = SERVER + "/GetCarParkList_Wechat.aspx?";//搜索车场信息
    public static final String GetParkOrderList_Url = SERVER +  "/api/UserParkingPay/GetParkOrderList";//获取停车订单历史记录
    public static final String GetParkingInfo_Url = SERVER +  "/api/Parkings/GetParkingCurrentPointInfo";//获取某一个停车场详细信息
    /**
     * Lives under the Parkings path, while GetParkOrderList_Url lives under UserParkingPay, so the
     * two history lookups hit different endpoints.
     */
    public static final String GetOrderList_Url = SERVER +  "/api/Parkings/GetParkHistoryOrderList";
    /**
     * Despite the CreateOrder name, this posts to the ParkingPayNotice path.
     */
    public static final String CreateOrder_Url = SERVER +  "/api/UserParkingPay/ParkingPayNotice";
}

/*
 * Holds the server endpoint addresses as string constants in the nested Urls class; a request
 * helper such as HttpHelper.sendSigned takes one as its target, as ResetInteractorImpl does with
 * RETRIEVE_PASSWORD. Every Urls value is a complete HTTPS address on one host, with some paths
 * ending in .json and some routed through index.php/home. The fields are compile-time constants,
 * so javac copies their values into each caller, and editing one requires recompiling those
 * callers. Several names hold identical strings, so editing one of them does not change its twins.
 */
package cn.draratra.buyer.core.net;

/**
 * Serves only as a namespace for the nested classes and declares no fields or methods of its own.
 */
public class Apis {
    /**
     * Declares no members, and no Urls value is built from it, since each value carries its host
     * inline.
     */
    public static class Host {
    }

    /**
     * A static nested holder, so constants are read as Apis.Urls.NAME without any instance; the
     * values are final and cannot be reassigned at run time.
     */
    public static class Urls {

        // 获取门店区域
        public static final String STORE_AREA = "https://api.shop.example/user/getStoreArea.json";

        // 购物车列表
        public static final String CART_LISTS = "https://api.shop.example/cart/lists";

        // 合并购物车列表
        public static final String FOLD_CART_LISTS = "https://api.shop.example/cart/foldCartLists";

        /**
         * Sits beside CART_LISTS and FOLD_CART_LISTS under the same cart path but is a separate
         * address, so pick by the exact constant rather than by a similar name.
         */
        public static final String CART_LIST = "https://api.shop.example/cart/cartlists";

        // 编辑购物车
        public static final String EDIT_CART = "https://api.shop.example/cart/editcart";

        // 将商品添加至购物车
        public static final String ADD_CART = "https://api.shop.example/cart/addcart";

        // 更新购物车商品
        public static final String UPDATE_CART = "https://api.shop.example/cart/updatecart";

        // 下单
        public static final String ADD_ORDER = "https://api.shop.example/user/addorder";

        // 支付
        public static final String PAYMENT = "https://api.shop.example/order/payment";
        
        // 合并订单支付
        public static final String FOLD_ORDER_PAYMENT_JSON = "https://api.shop.example/order/foldOrderPayment.json";

        // 收银台
        public static final String CASHIER = "https://api.shop.example/order/cashier";

        /**
         * Goes through the index.php/home route like SHIPPING_HOME and COUPON_HOME, unlike most
         * constants here, which use short paths directly under the host.
         */
        public static final String PAY_ORDER_HOME = "https://api.shop.example/index.php/home/payorder";

        /**
         * One of several order-related addresses under the user path, alongside ADD_ORDER, ORDER
         * and ORDER_LIST; the value has no .json suffix.
         */
        public static final String BEFORE_ORDER = "https://api.shop.example/user/beforeorder";
        
        /**
         * Counterpart of BEFORE_ORDER under the same user path, named in camel case like
         * ADD_FOLD_ORDER, which, unlike this one, ends in .json.
         */
        public static final String BEFORE_FOLD_ORDER = "https://api.shop.example/user/beforeFoldOrder";
        

        // 设置配送方式
        public static final String SHIPPING_HOME = "https://api.shop.example/index.php/home/order/shipping";

        // 设置配送方式
        public static final String SHIPPING_HOME_ALT = "https://api.shop.example/index.php/home/order/shipping";

        // 设置配送方式
        public static final String SHIPPING_HOME_ALT2 = "https://api.shop.example/index.php/home/order/shipping";

        // 优惠券首页
        public static final String COUPON_HOME = "https://api.shop.example/index.php/home/order/coupon";

        // 优惠券首页
        public static final String COUPON_HOME_ALT = "https://api.shop.example/index.php/home/order/coupon";

        // 优惠券列表
        public static final String COUPON_LIST = "https://api.shop.example/coupon/lists";

        // 激活优惠券
        public static final String ACTIVE_COUPON = "https://api.shop.example/coupon/activecoupon";
        
        // 商品搜索
        public static final String SEARCH = "https://api.shop.example/search/search";

        // 搜索自动推荐
        public static final String AUTO_SUGGEST = "https://api.shop.example/search/autosuggest";
        
        /**
         * The bare order address under the user path; ORDER_LIST, GET_ORDER_LIST and ORDER_INDEX
         * are distinct strings, so none can stand in for another.
         */
        public static final String ORDER = "https://api.shop.example/user/order";

        // 获取订单列表
        public static final String ORDER_LIST = "https://api.shop.example/user/orderList";

        /**
         * Lives under the user path, whereas RETURN_GOODS lives under the order path, so the two
         * are different addresses.
         */
        public static final String RETURN_ORDERS = "https://api.shop.example/user/returnOrders";

        // 发送短信验证码
        public static final String SEND_CODE = "https://api.shop.example/sms/sendcode";

        // 钱包余额明细
        public static final String WALLET_BALANCE_DETAILS = "https://api.shop.example/wallet/balanceDetails";
        
        // 获取订单地址
        public static final String ORDER_TALLY_ADDRESS = "https://api.shop.example/user/orderTallyAddress";

        // 获取运费
        public static final String SHIPPING_FEE = "https://api.shop.example/user/getShippingFee";
        

        // 取消合并订单
        public static final String CANCEL_FOLD_ORDER_JSON = "https://api.shop.example/user/cancelFoldOrder.json";

        // 合并订单详情
        public static final String FOLD_ORDER_DETAIL = "https://api.shop.example/user/foldOrderDetail.json";
        
        // 合并订单
        public static final String ADD_FOLD_ORDER = "https://api.shop.example/user/addFoldOrder.json";

        /**
         * One of two reward pickup addresses under the coupon path, both ending in .json; this one
         * and PICKUP_REWARD_SHARE differ only in their final segment.
         */
        public static final String PICKUP_REWARD_PLACE_ORDER = "https://api.shop.example/coupon/pickup_reward_for_place_order.json";

        /**
         * Sibling of PICKUP_REWARD_PLACE_ORDER, with the same coupon path and .json suffix.
         */
        public static final String PICKUP_REWARD_SHARE = "https://api.shop.example/coupon/pickup_reward_for_share.json";

        // 获取订单取消原因
        public static final String CANCEL_REASONS = "https://api.shop.example/order/cancel_reasons.json";
        
        // 取消合并订单
        public static final String CANCEL_FOLD_ORDER = "https://api.shop.example/user/cancelFoldOrder.json";
        
        // 商品星级评论
        public static final String STAR_COMMENT_LIST = "https://api.shop.example/order/StarCommentList.json";
        
        // 服务标签列表
        public static final String SERVICE_TAGS = "https://api.shop.example/service/tags.json";
        
        // 提交申诉
        public static final String SERVICE_APPLY = "https://api.shop.example/service/apply.json";

        // 图片上传
        public static final String IMAGE_UPLOAD = "https://api.shop.example/upload/imageUpload";

        // 申诉列表
        public static final String SERVICE_APPLY_LIST = "https://api.shop.example/service/applyList";
        
        /**
         * Differs from ORDER_LIST, although both sit under the user path, so the two cannot be
         * swapped.
         */
        public static final String GET_ORDER_LIST = "https://api.shop.example/user/getOrderList";
        
        /**
         * Lives under the order path, not the user path where ORDER and ORDER_LIST are.
         */
        public static final String ORDER_INDEX = "https://api.shop.example/order/index";
        
        // 订单详情
        public static final String ORDER_DETAIL = "https://api.shop.example/user/orderdetail";
        
        // 取消订单
        public static final String CANCEL_ORDER = "https://api.shop.example/user/cannelorder";
        
        /**
         * Despite the ALT suffix it is not equal to PAY_ORDER_HOME: both use the index.php/home
         * route but end in different segments.
         */
        public static final String PAY_ORDER_HOME_ALT = "https://api.shop.example/index.php/home/order/pay";
        
        // 商品详情
        public static final String GOODS_DETAIL = "https://api.shop.example/goods/goodsdetail";

        // 提交评论
        public static final String EVALUATION = "https://api.shop.example/order/evaluation";

        // 退货
        public static final String RETURN_GOODS = "https://api.shop.example/order/returngoods";
        
        // 获取支付方式
        public static final String PAYMENT_MODES = "https://api.shop.example/order/getPaymentModes.json";

        // 分享订单信息
        public static final String SHARE_ORDER = "https://api.shop.example/order/share";

        // 合并订单支付
        public static final String FOLD_ORDER_PAYMENT = "https://api.shop.example/order/foldOrderPayment";

        // 获取微信分享页面
        public static final String WECHAT_SHARE_PAGE = "https://api.shop.example/wechat/sharepage";
        
        // 分享优惠券
        public static final String SHARE_COUPON = "https://api.shop.example/user/sharecoupon";
        
        // 获取城市列表
        public static final String OPEN_CITIES = "https://api.shop.example/stores/opencitys";
        
        // 获取协议
        public static final String AGREEMENT = "https://api.shop.example/site/agreement";
        
        // 获取信用相关的信息
        public static final String CREDIT_INFO = "https://api.shop.example/credit/info";
        
        // 获取信用变动记录
        public static final String CREDIT_RECORDS = "https://api.shop.example/credit/records";
        
        // 创建信用
        public static final String CREDIT_CREATE = "https://api.shop.example/credit/create";
        
        // 计算注册信用
        public static final String CREDIT_REGISTRATION_CALC = "https://api.shop.example/credit/registratecalculation";
        
        //条码搜索
        public static final String FIND_BY_SKU = "https://api.shop.example/goods/findbysku";

        //获得门店信息
        public static final String STORE_INFO = "https://api.shop.example/stores/info";

        /**
         * A stores-path address alongside STORE_INFO, distinct from STORE_AREA, which sits under
         * the user path and ends in .json.
         */
        public static final String STORE_LOCATION_AREA = "https://api.shop.example/stores/localtionArea";

        //获取钱包信息
        public static final String WALLET_INFO ="https://api.shop.example/wallet/info";

        //设置钱包支付密码
        public static final String WALLET_PAY_PASSWORD="https://api.shop.example/wallet/paypassword";

        //获取可充值金额
        public static final String  RECHARGE_AMOUNT = "https://api.shop.example/wallet/rechargeamount";

        //生成充值订单
        public static final String RECHARGE_ORDER = "https://api.shop.example/wallet/rechargeorder";

        //发送语音验证码
        public static final String VOICE_CODE ="https://api.shop.example/sms/voicecode";

        //用户登录
        public static final String LOGIN = "https://api.shop.example/login/login";

        //校验验证码
        public static final String VERIFY_CODE = "https://api.shop.example/login/verifiycode";

        //找回密码
        public static final String RETRIEVE_PASSWORD ="https://api.shop.example/login/retr";

        //用户注册
        public static final String REGISTER = "https://api.shop.example/login/regis";

        /**
         * Under the stores path, as is LIFE_DETAIL; the two differ only in LIFE_DETAIL's last
         * segment carrying an extra detail suffix.
         */
        public static final String LIFE = "https://api.shop.example/stores/bqlife";

        // 获取定位门店
        public static final String LOCATE_STORE = "https://api.shop.example/stores/dingwei";

        /**
         * A stores-path address next to STORE_MENU; the two are separate endpoints.
         */
        public static final String STORE_ASSORTMENT = "https://api.shop.example/stores/assortment";

        // 获取门店菜单
        public static final String STORE_MENU = "https://api.shop.example/stores/menu";

        // 获取商品推荐
        public static final String GOODS_RECOMMENDATION = "https://api.shop.example/goods/recommendation";

        // 获取关联商品
        public static final String GOODS_RELATED = "https://api.shop.example/goods/relatedrecommend";

        // 获取商品列表
        public static final String GOODS_LIST = "https://api.shop.example/goods/goodslist";

        // 获取子分类
        public static final String CHILD_CATEGORIES = "https://api.shop.example/goods/childCategorys";

        // 获取品牌
        public static final String BRANDS = "https://api.shop.example/goods/brands";

        // 获取专题
        public static final String SPECIAL_TOPIC = "https://api.shop.example/store/zhuanti";

        // 获取专题商品
        public static final String SPECIAL_GOODS = "https://api.shop.example/stores/getspecialgoods";

        /**
         * Detail companion of LIFE, on the same stores path with its last segment extended.
         */
        public static final String LIFE_DETAIL = "https://api.shop.example/stores/bqlifedetail";

        /**
         * Under the stores path, while REGION and its ALT copies sit under the region path, so
         * they are not interchangeable.
         */
        public static final String REGION_LISTS = "https://api.shop.example/stores/regionlists";
        //获取区域
        public static final String REGION = "https://api.shop.example/region/getregion";

        /**
         * Equal to REGION, so code using either name targets the same address; editing one value
         * does not update the other.
         */
        public static final String REGION_ALT = "https://api.shop.example/region/getregion";

        /**
         * Also equal to REGION and REGION_ALT, so three names share one address.
         */
        public static final String REGION_ALT2 = "https://api.shop.example/region/getregion";

        // 删除收货地址
        public static final String DELETE_ADDRESS = "https://api.shop.example/user/deladdress";

        // 收货地址列表
        public static final String ADDRESS = "https://api.shop.example/user/address";

        // 增加收货地址
        public static final String ADD_ADDRESS = "https://api.shop.example/user/addaddress";

        // 编辑收货地址
        public static final String EDIT_ADDRESS = "https://api.shop.example/address/edit";

    }
}

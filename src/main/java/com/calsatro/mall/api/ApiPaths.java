package com.calsatro.mall.api;

import com.calsatro.mall.util.AppConfig;

/**
 * 商城接口地址
 */
public class ApiPaths {
    public static final String AI_RECOMMEND_GOODS_LIST_URL = AppConfig.API_URL + "?act=mall&op=ai_recommend_goods_list";
    public static final String ALI_PAY_URL = AppConfig.API_URL + "?act=mall&op=ali_pay";
    public static final String ASSEMBLE_INFO_URL = AppConfig.API_URL + "?act=mall&op=assemble_info";
    public static final String ASSEMBLE_LIST_URL = AppConfig.API_URL + "?act=mall&op=assemble_list";
    public static final String ASSEMBLE_ORDER_DETAIL_URL = AppConfig.API_URL + "?act=mall&op=assemble_order_detail";
    public static final String ASSEMBLE_ORDER_LIST_URL = AppConfig.API_URL + "?act=mall&op=assemble_order_list";
    public static final String BAO_KUAN_URL = AppConfig.API_URL + "?act=mall&op=bao_kuan";
    public static final String BUY_INFO_URL = AppConfig.API_URL + "?act=mall&op=buy_info";
    public static final String CANCEL_ORDER_BY_ID_URL = AppConfig.API_URL + "?act=mall&op=cancel_order_by_id";
    public static final String CANCEL_ORDER_URL = AppConfig.API_URL + "?act=mall&op=cancel_order";
    public static final String CART_LIST = AppConfig.API_URL + "?act=mall&op=cart_list";
    public static final String CHANNEL_LIST_URL = AppConfig.API_URL + "?act=mall&op=channel_list";
    public static final String CHECK_PASSWORD_URL = AppConfig.API_URL + "?act=mall&op=check_password";
    public static final String COLLECT_GOODS_LIST_URL = AppConfig.API_URL + "?act=mall&op=collect_goods_list";
    public static final String COLLECT_LIST_URL = AppConfig.API_URL + "?act=mall&op=collect_list";
    public static final String COLLECT_URL = AppConfig.API_URL + "?act=mall&op=collect";
    public static final String CONFIRM_FIGHT_GROUP_URL = AppConfig.API_URL + "?act=mall&op=confirm_fight_group";
    public static final String DELETE_COLLECT_URL = AppConfig.API_URL + "?act=mall&op=delete_collect";
    public static final String DETAIN = AppConfig.API_URL + "?act=mall&op=detain";
    public static final String EXCHANGE_BEANS_URL = AppConfig.API_URL + "?act=mall&op=exchange_beans";
    public static final String FIGHT_GROUP_ALI_PAY_URL = AppConfig.API_URL + "?act=mall&op=fight_group_ali_pay";
    public static final String FIGHT_GROUP_UP_PAY_URL = AppConfig.API_URL + "?act=mall&op=fight_group_up_pay";
    public static final String FIGHT_GROUP_URL = AppConfig.API_URL + "?act=mall&op=fight_group";
    public static final String FIGHT_GROUP_WEIXIN_PAY_URL = AppConfig.API_URL + "?act=mall&op=fight_group_weixin_pay";
    public static final String FIRST_ORDER_URL = AppConfig.API_URL + "?act=mall&op=first_order";
    public static final String FLOAT_DATA_URL = AppConfig.API_URL + "?act=mall&op=float_data";
    public static final String GIVE_YSB_URL = AppConfig.API_URL + "?act=mall&op=give_ysb";
    public static final String GC_GOODS_LIST_URL = AppConfig.API_URL + "?act=mall&op=gc_goods_list";
    public static final String GOLDEN_SAYING = AppConfig.API_URL + "?act=mall&op=golden_saying";
    public static final String GOODS_CLASS_LIST_URL = AppConfig.API_URL + "?act=mall&op=goods_class_list";
    public static final String GOODS_DETAIL_OTHERS_URL = AppConfig.API_URL + "?act=mall&op=goods_detail_others";
    public static final String GOODS_DETAIL_URL = AppConfig.API_URL + "?act=mall&op=goods_detail";
    public static final String GOODS_LIST_URL = AppConfig.API_URL + "?act=mall&op=goods_list";
    public static final String GOODS_PARAMS_LIST_URL = AppConfig.API_URL + "?act=mall&op=goods_params_list";
    public static final String GOODS_RECOMMEND_URL = AppConfig.API_URL + "?act=mall&op=goods_recommend";
    public static final String HOME_DATA_URL = AppConfig.API_URL + "?act=mall&op=home_data";
    public static final String MEDAL_COUNT_URL = AppConfig.API_URL + "?act=mall&op=medal_count";
    public static final String MEMBER_INFO_URL = AppConfig.API_URL + "?act=mall&op=member_info";
    public static final String MIN_PROGRAM_CODE_URL = AppConfig.API_URL + "?act=mall&op=min_program_code";
    public static final String NOT_RECEIVE_MEDAL_URL = AppConfig.API_URL + "?act=mall&op=not_receive_medal";
    public static final String NOT_RECEIVE_RED_PACKET_URL = AppConfig.API_URL + "?act=mall&op=not_receive_red_packet";
    public static final String ORDER_DETAIL_URL = AppConfig.API_URL + "?act=mall&op=order_detail";
    public static final String ORDER_FIGHT_GROUP_LIST_URL = AppConfig.API_URL + "?act=mall&op=order_fight_group_list";
    public static final String ORDER_LIST_URL = AppConfig.API_URL + "?act=mall&op=order_list";
    public static final String RECEIVE_MEDAL_URL = AppConfig.API_URL + "?act=mall&op=receive_medal";
    public static final String RECEIVE_ORDER_URL = AppConfig.API_URL + "?act=mall&op=receive_order";
    public static final String RECEIVE_RED_PACKET_URL = AppConfig.API_URL + "?act=mall&op=receive_red_packet";
    public static final String RECOMMEND_GOODS_LIST_URL = AppConfig.API_URL + "?act=mall&op=recommend_goods_list";
    public static final String RED_PACKET_ENTRANCE_URL = AppConfig.API_URL + "?act=mall&op=red_packet_entrance";
    public static final String SAME_RECOMMEND_URL = AppConfig.API_URL + "?act=mall&op=same_recommend";
    public static final String SEARCH_PICTURE_GOODS_LIST_URL = AppConfig.API_URL + "?act=mall&op=search_picture_goods_list";
    public static final String SPECIAL_ORDER_DETAIL_URL = AppConfig.API_URL + "?act=mall&op=special_order_detail";
    public static final String STATISTICS_NUM_URL = AppConfig.API_URL + "?act=mall&op=statistics_num";
    public static final String STORE_BUY_INFO_URL = AppConfig.API_URL + "?act=mall&op=store_buy_info";
    public static final String SUBMIT_ORDER_URL = AppConfig.API_URL + "?act=mall&op=submit_order";
    public static final String SUBMIT_STORE_ORDER_URL = AppConfig.API_URL + "?act=mall&op=submit_store_order";
    public static final String TASK_RECORD_URL = AppConfig.API_URL + "?act=mall&op=task_record";
    public static final String TRANSMIT_RECORD_URL = AppConfig.API_URL + "?act=mall&op=transmit_record";
    public static final String UPLOAD_IDCARD_CHECK_URL = AppConfig.API_URL + "?act=mall&op=upload_idcard_check";
    public static final String UP_PAY_URL = AppConfig.API_URL + "?act=mall&op=up_pay";
    public static final String VKA_GOODS_DETAIL_URL = AppConfig.API_URL + "?act=mall&op=vka_goods_detail";
    public static final String WEIXIN_PAY_URL = AppConfig.API_URL + "?act=mall&op=weixin_pay";
    public static final String XIANSHI_SEARCH_GOODS_URL = AppConfig.API_URL + "?act=mall&op=xianshi_search_goods";
    public static final String submitIdentify = AppConfig.API_URL + "?act=mall&op=submit_identify";
    public static final String uploadImage = AppConfig.API_URL + "?act=mall&op=upload_image";
}

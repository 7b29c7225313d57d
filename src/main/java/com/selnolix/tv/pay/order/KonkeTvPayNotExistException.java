package com.selnolix.tv.pay.order;

/**
 * 异常 未安装康佳电视支付包。
 * 
 *
 */
public class KonkeTvPayNotExistException extends Exception {

}

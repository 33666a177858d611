package cn.draratra.buyer;
public class ShopServer { public static void start() {} public static void stop() {} }

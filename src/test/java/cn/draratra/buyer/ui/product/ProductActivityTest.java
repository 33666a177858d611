package cn.draratra.buyer.ui.product;

import static cn.draratra.buyer.ui.product.ProductScreens.app;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitText;
import static cn.draratra.buyer.ui.product.ProductScreens.awaitToast;
import static cn.draratra.buyer.ui.product.ProductScreens.freshSession;
import static cn.draratra.buyer.ui.product.ProductScreens.open;
import static cn.draratra.buyer.ui.product.ProductScreens.startedByApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.draratra.buyer.stub.ShopServer;

/**
 * The product detail screen against the shop server stand-in: 赣南脐橙 (spec 13003) and the
 * others of stubs/server/data/products.json, in store 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    @BeforeClass
    public static void startServer() {
        ShopServer.start();
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
    }

    @Before
    public void session() {
        freshSession(1001, "天府大道店");
    }

    @Test
    public void showsTheProductWithItsDescription() {
        ProductActivity.startWithSpec(app(), "13003");
        ProductActivity screen = open(ProductActivity.class, startedByApp(ProductActivity.class));
        awaitText(screen.tv_name);

        assertEquals("商品名称: 赣南脐橙", screen.tv_name.getText().toString());
        assertEquals("￥12.80", screen.tv_cprice.getText().toString());
        assertEquals("橙乡", screen.tv_brand.getText().toString());
        assertEquals("1kg", screen.tv_specifications.getText().toString());
        String page = shadowOf(screen.webview).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<p>赣南脐橙，规格 1kg。</p>"));
        assertTrue(page, page.startsWith("<!DOCTYPE html>") || page.startsWith("<html"));
    }
}

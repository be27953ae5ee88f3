/*
 * Checks how order JSON is turned into display text. A flag counts only when its value is 1,
 * whether given as a string or a number, and the labels are joined with commas. The remark joins
 * the goods descriptions with labelled measures, and stays empty without a description array. A
 * plain Application is configured, so the app's own application class is not started.
 */
package com.daltedor.huosuda_server.utils;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OrderDataUtilsTest {
    /**
     * The shared instance; both tests call it and keep no state of their own.
     */
    private final OrderDataUtils utils = OrderDataUtils.getInstance();

    @Test
    public void vehicleAndServiceFlagsCountOnlyWhenOne() throws Exception {
        // The string "1" and the number 1 both count and "0" does not, so two labels result with
        // no trailing comma.
        assertEquals("小拖车,网绳", utils.handleSpecialVehicleType(
                new JSONObject("{\"isDemolition\":\"1\",\"isTrolley\":\"0\",\"isRope\":1}")));
        // An empty object gives an empty string rather than an error.
        assertEquals("", utils.handleSpecialVehicleType(new JSONObject("{}")));
        // isInstall is "2", so it is left out: only exactly 1 counts.
        assertEquals("需要卸货,需带尾款", utils.handleAdditionalServices(
                new JSONObject("{\"isInstall\":\"2\",\"isDischarge\":\"1\",\"isTail\":\"1\"}")));
    }

    @Test
    public void remarkJoinsDescriptionsAndMeasuresWithUnits() throws Exception {
        // The count is given as a number and the weight as a string, and both get their units; the
        // length has none.
        assertEquals("沙发,床,货物长度:2,货物数量:3件,货物重量:50千克", utils.handleRemark(new JSONObject(
                "{\"goodsDescription\":[\"沙发\",\"床\"],\"goodsLength\":\"2\",\"goodsNum\":3,\"goodsWeight\":\"50\"}")));
        // Without the description array the whole text is left empty.
        assertEquals("", utils.handleRemark(new JSONObject("{\"goodsLength\":\"2\"}")));
    }
}

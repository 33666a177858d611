package cn.draratra.buyer.ui.activity.address;

import cn.draratra.buyer.bean.UserAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the addresses a screen lists.
 */
public class AddressMapper {

    /**
     * The often-used addresses offered as places to deliver to: those that have a position.
     */
    public static List<UserAddress> mapOften(List<UserAddress> addresses) {
        List<UserAddress> result = new ArrayList<UserAddress>();
        for (UserAddress address : addresses) {
            if (address.hasLocation()) {
                result.add(address);
            }
        }
        return result;
    }
}

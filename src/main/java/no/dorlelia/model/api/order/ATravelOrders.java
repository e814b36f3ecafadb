/*
 * Holds the Order elements that sit directly under the root, with no wrapper element. Because the
 * list is optional, it stays null when no Order element is present.
 */
package no.dorlelia.model.api.order;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ATravelOrders {

    @ElementList(entry = "Order", inline = true, required = false)
    private List<ATravelOrder> orders;

    public ATravelOrders(){
        //initializing empty constructor required by simplexml
    }

    public List<ATravelOrder> getOrders() {
        return orders;
    }
}

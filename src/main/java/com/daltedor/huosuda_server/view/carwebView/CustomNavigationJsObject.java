package com.daltedor.huosuda_server.view.carwebView;

/**
 * The "czb" object of the fuel page for CustomNavigationActivity: the same extra HTTP header as
 * WebPageNavigationJsObject keeps.
 */
public class CustomNavigationJsObject extends WebPageNavigationJsObject {

    public CustomNavigationJsObject(CustomNavigationActivity activity) {
        // No behaviour of its own; all the header handling is in the parent.
        super(activity);
    }
}

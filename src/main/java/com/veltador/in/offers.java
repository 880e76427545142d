package com.veltador.in;

/**
 * Shows the offers page of the app's server the way More shows its page.
 */
public class offers extends More {

    public offers() {
        pageUrl = "https://railapp.example/irt/appfrondend/offers/";
    }
}

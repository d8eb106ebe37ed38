/*
 * Holds an ad's title, link, picture, description and call-to-action, each defaulting to empty.
 */
package com.belrador.freemusic.model;

public class Ad {

    public String title = "";

    public String landingUrl = "";

    public String pic = "";

    public String description = "";

    public String cta = ""; // call to action

}

/*
 * Base for models that must give two JSON string forms: switcher and extra.
 */
package com.bytedance.push.model;

public abstract class JsonModel {

    public abstract String switcherToJson();

    public abstract String extraToJson();

}

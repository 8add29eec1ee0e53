/*
 * Names a component by a plain name, an Android name, a Unity name and a version, serialized by
 * Gson with the keys android_name and unity_name.
 */
package com.bytedance.ttgame.module.common

import com.google.gson.annotations.SerializedName

data class ComponentInfo(
    val name:String = "",
    @SerializedName("android_name")
    val nativeName:String = ""
){
    @SerializedName("unity_name")
    var unityName : String = ""

    var version : String = ""

    /**
     * This sets the version after the primary constructor runs, and unityName stays empty.
     */
    constructor(name:String,nativeName:String,version:String): this(name, nativeName)  {
        this.version = version;
    }
}

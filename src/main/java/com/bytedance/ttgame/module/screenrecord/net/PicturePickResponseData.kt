/*
 * Carries a picture-pick reply: the picked pictures, alias id, match info and a match flag that
 * defaults to true.
 */
package com.bytedance.ttgame.module.screenrecord.net

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PicturePickResponseData(
    @SerializedName("choose_pics") var pickedList:List<PicturePicked> = mutableListOf(),
    @SerializedName("alias_id") var aliasId:String = "",
    @SerializedName("match_info") var matchInfo:String = "",
    @SerializedName("match_success") var matchSuccess: Boolean = true
) {
    /**
     * Returns each picked picture's picName in list order, so an empty pickedList yields an empty
     * list.
     */
    fun toPictureNameList(): List<String> {
        val nameList = ArrayList<String>(pickedList.size)
        pickedList.forEach {
            nameList.add(it.picName)
        }
        return  nameList
    }
}

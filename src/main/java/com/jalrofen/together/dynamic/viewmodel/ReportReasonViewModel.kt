package com.jalrofen.together.dynamic.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.dynamic.api.DynamicImage
import com.jalrofen.together.dynamic.repository.DynamicRepository
import com.jalrofen.together.dynamicaction.ImageUploader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The report form of a post or comment: its reasons, the one chosen, and the submission. */
class ReportReasonViewModel : ViewModel() {
    private val repository by lazy { DynamicRepository() }
    var reportType = 0
    var contentId = ""
    var targetId = ""
    val reasonList = MutableLiveData<List<ReportReasonItem>>()
    val canSubmit = MutableLiveData(false)
    val loading = MutableLiveData(false)

    data class ReportReasonItem(val code: Int, val detail: String, val selected: Boolean)

    fun loadReasons() {
        viewModelScope.launch {
            val reasons = repository.fetchReportReasons(reportType, contentId, targetId) ?: return@launch
            reasonList.value = reasons.map { ReportReasonItem(it.code, it.detail, false) }
        }
    }

    fun selectReason(index: Int, reason: ReportReasonItem) {
        val list = reasonList.value ?: return
        reasonList.value = list.mapIndexed { i, item -> item.copy(selected = i == index && !reason.selected) }
        canSubmit.value = reasonList.value!!.any { it.selected }
    }

    fun submitReport(detail: String, images: List<String>, callback: (Boolean) -> Unit) {
        val reason = reasonList.value?.firstOrNull { it.selected } ?: return
        viewModelScope.launch {
            loading.value = true
            try {
                val uploaded = if (images.isEmpty()) {
                    emptyList()
                } else {
                    ImageUploader().uploadImages(images.toTypedArray(), Dispatchers.IO)
                }
                if (uploaded == null) {
                    callback(false)
                    return@launch
                }
                val evidence = uploaded.map { DynamicImage(it.uri, it.width, it.height) }
                callback(repository.reportContent(reportType, reason.code, contentId, targetId, detail, evidence))
            } finally {
                loading.value = false
            }
        }
    }
}

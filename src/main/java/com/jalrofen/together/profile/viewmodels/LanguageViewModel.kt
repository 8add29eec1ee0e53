/*
 * Keeps the state of a language picker: a list of selected English language names, capped at
 * eight, and a displayed list of LanguageModel items whose selected flags follow that list.
 * setLanguageItems stores the full catalogue, and filterLanguages derives the displayed subset
 * from it. toggleLanguage and removeLanguage edit both lists and republish them through LiveData.
 * saveLanguages sends the selection to UserInfoRepository off the main thread.
 */
package com.jalrofen.together.profile.viewmodels

import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalrofen.together.profile.data.UserInfoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LanguageViewModel : ViewModel() {
    /**
     * This list is changed in place and is also the LiveData value, so observers get this same
     * instance rather than a copy.
     */
    val selectedLanguages = mutableListOf<String>()
    val selectedLanguagesLiveData = MutableLiveData<List<String>>(selectedLanguages)

    var modified = false
        private set

    private var uiState = LanguageUIState(true)
    val uiStateLiveData = MutableLiveData(uiState)

    private var languageItems = mutableListOf<LanguageModel>()
    val languageItemsLiveData = MutableLiveData<List<LanguageModel>>(languageItems)

    /**
     * Holds the catalogue as passed to setLanguageItems, and selected flags are recomputed from
     * selectedLanguages whenever a subset is derived.
     */
    private val allLanguageItems = arrayListOf<LanguageModel>()

    private val profileData by lazy { UserInfoRepository() }

    /**
     * index is a position in the displayed, possibly filtered, languageItems, not in the full
     * catalogue.
     */
    @MainThread
    fun toggleLanguage(language: LanguageModel, index: Int): SubmitResult {
        modified = true
        // At most 8 languages can be selected; deselecting is always allowed
        if (selectedLanguages.size >= 8 && selectedLanguages.indexOf(language.enName) < 0) {
            return SubmitResult.MAX_ERROR
        }
        // Example: with "French" already selected, toggling it removes the name and puts an
        // unselected copy at index.
        if (selectedLanguages.indexOf(language.enName) >= 0) {
            selectedLanguages.remove(language.enName)
            languageItems[index] = (language.copy(selected = false))
        } else {
            selectedLanguages.add(language.enName)
            languageItems[index] = (language.copy(selected = true))
        }
        selectedLanguagesLiveData.value = selectedLanguages
        languageItemsLiveData.value = languageItems
        return SubmitResult.SUCCESS
    }

    @MainThread
    fun filterLanguages(keyword: String) {
        // The match is a case-insensitive substring test on enName, so an empty keyword keeps
        // every item.
        languageItems = allLanguageItems
            .filter { it.enName.lowercase().contains(keyword.lowercase()) }
            .map {
                if (selectedLanguages.indexOf(it.enName) >= 0) {
                    it.copy(selected = true)
                } else {
                    it.copy()
                }
            }.toMutableList()
        languageItemsLiveData.value = languageItems
    }

    /**
     * Contents are replaced in place, so the LiveData keeps the same list, but no value is
     * published and modified is left as it was.
     */
    fun setSelectedLanguages(languages: List<String>) {
        selectedLanguages.clear()
        selectedLanguages.addAll(languages)
    }

    @MainThread
    fun removeLanguage(language: String) {
        modified = true
        selectedLanguages.remove(language)
        selectedLanguagesLiveData.value = selectedLanguages

        // Only the displayed list is patched; if a filter hides the item, the next filter pass
        // takes its flag from selectedLanguages.
        val index = languageItems.indexOfFirst { it.enName == language }
        if (index >= 0) {
            languageItems[index] = languageItems[index].copy(selected = false)
            languageItemsLiveData.value = languageItems
        }
    }

    @MainThread
    fun setLanguageItems(list: List<LanguageModel>) {
        languageItems = list.map {
            if (selectedLanguages.indexOf(it.enName) >= 0) {
                it.copy(selected = true)
            } else {
                it.copy()
            }
        }.toMutableList()
        languageItemsLiveData.value = languageItems

        // The whole input is stored so that later filters start from every item.
        allLanguageItems.clear()
        allLanguageItems.addAll(list)
    }

    fun saveLanguages(callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            // The repository call runs on the IO dispatcher, and the callback runs back on the
            // viewModelScope dispatcher.
            val success = withContext(Dispatchers.IO) {
                profileData.updateUserInfo(languageTag = selectedLanguages)
            }
            callback(success)
        }
    }
}

package com.jalrofen.together.profile.customview

data class StatusModel(
    val emojiId: String = "",
    val status: String = "",
    val selected: Boolean = false,
    val isCustom: Boolean = false,
) {
    // Equality looks only at the emoji and the text, not at selection state.
    override fun equals(other: Any?): Boolean {
        return other is StatusModel && other.emojiId == this.emojiId && other.status == this.status
    }

    /**
     * Hashes only the fields equals compares, so selected and isCustom never affect set or map
     * lookups.
     */
    override fun hashCode(): Int {
        var result = emojiId.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }
}

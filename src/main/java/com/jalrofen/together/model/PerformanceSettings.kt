/*
 * Stores graphics settings in which four quality properties can be overridden by
 * MemoryDowngradeManager levels. Each reads the manager level when it is not -1, and otherwise
 * reads its own stored value. Assigning a property stores the value and resets that level to -1,
 * so the stored value wins until the manager sets a level again. graphQuality is tied to
 * shadowLevel. These four are declared in the class body, so they are left out of the data class's
 * equals, hashCode, toString and copy.
 */
package com.jalrofen.together.model

import com.jalrofen.together.memory.MemoryDowngradeManager

data class PerformanceSettings(
    var frameRate: Int = 0,
    var avatarMaxSize: Int = 20,
    var dynamicBone: Boolean = false,
    var shadowQuality: Int = 1,
    var postEffect: Int = 1,
    var antialiasing: Boolean = false
) {

    /**
     * Example: with stored 0 and avatarQualityLevel 2 this reads 2. After it is set to 1, it reads
     * 1.
     */
    var avatarQuality: Int = 0
        get() = if (MemoryDowngradeManager.getInstance().avatarQualityLevel == -1)
            field
        else
            MemoryDowngradeManager.getInstance().avatarQualityLevel
        set(value) {
            field = value
            MemoryDowngradeManager.getInstance().avatarQualityLevel = -1
        }

    var graphQuality: Int = 1
        get() = if (MemoryDowngradeManager.getInstance().shadowLevel == -1)
            field
        else
            MemoryDowngradeManager.getInstance().shadowLevel
        set(value) {
            field = value
            MemoryDowngradeManager.getInstance().shadowLevel = -1
        }
    var comprehensive: Int = 1
        get() = if (MemoryDowngradeManager.getInstance().comprehensiveLevel == -1)
            field
        else
            MemoryDowngradeManager.getInstance().comprehensiveLevel
        set(value) {
            field = value
            MemoryDowngradeManager.getInstance().comprehensiveLevel = -1
        }
    var resolution: Int = 1
        get() = if (MemoryDowngradeManager.getInstance().resolutionLevel == -1)
            field
        else
            MemoryDowngradeManager.getInstance().resolutionLevel
        set(value) {
            field = value
            MemoryDowngradeManager.getInstance().resolutionLevel = -1
        }

}

package com.bytedance.ttgame.module.screenrecord

/**
 * A highlight task stopped at the given step; the task records the step and frees its slot.
 */
class TaskProcessException(val taskHighlightProcessStatus: IProcessTask.TaskHighlightProcessStatus) :
    Exception("task process failed at $taskHighlightProcessStatus")

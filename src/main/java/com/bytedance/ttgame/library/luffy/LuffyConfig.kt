/*
 * Holds the settings read when the library starts: an executor, a logger, a preload list, a
 * process flag, a required main storage with optional secondary storages, request sources and a
 * bind timeout. The constructor is private, so values come only through LuffyConfigBuilder. Each
 * of its setters returns the builder for chaining, and its build() refuses a config that has no
 * main storage.
 */
package com.bytedance.ttgame.library.luffy

import com.bytedance.ttgame.library.luffy.adapter.InitializableStorage
import com.bytedance.ttgame.library.luffy.adapter.LuffyLogger
import com.bytedance.ttgame.library.luffy.adapter.RequestSource
import java.util.concurrent.Executor

/**
 * Every property is read-only, and null means the setting was left unset; mainStorage is the
 * exception, since build() guarantees it is non-null.
 */
class LuffyConfig private constructor(
    val executor: Executor?,
    val logger: LuffyLogger?,
    val preloads: List<String>?,
    val mainProcess: Boolean,
    val mainStorage: InitializableStorage?,
    val secondaryStorage: List<InitializableStorage>?,
    val request: List<RequestSource>?,
    val bindTimeout: Long
) {

    class LuffyConfigBuilder {
        private var executor: Executor? = null
        private var logger: LuffyLogger? = null
        private var preloads: List<String>? = null
        private var mainProcess = false
        private var mainStorage: InitializableStorage? = null
        private var secondaryStorage: List<InitializableStorage>? = null
        private var request: List<RequestSource>? = null
        /**
         * The default of 5000 applies when bindTimeout() is never called, and mainProcess likewise
         * defaults to false.
         */
        private var bindTimeout = 5000L

        fun executor(executor: Executor): LuffyConfigBuilder {
            this.executor = executor
            return this
        }

        fun logger(logger: LuffyLogger): LuffyConfigBuilder {
            this.logger = logger
            return this
        }

        fun preloads(preloads: List<String>): LuffyConfigBuilder {
            this.preloads = preloads
            return this
        }

        fun mainProcess(mainProcess: Boolean): LuffyConfigBuilder {
            this.mainProcess = mainProcess
            return this
        }

        fun mainStorage(mainStorage: InitializableStorage): LuffyConfigBuilder {
            this.mainStorage = mainStorage
            return this
        }

        fun secondaryStorage(secondaryStorage: List<InitializableStorage>): LuffyConfigBuilder {
            this.secondaryStorage = secondaryStorage
            return this
        }

        fun request(request: List<RequestSource>): LuffyConfigBuilder {
            this.request = request
            return this
        }

        fun bindTimeout(bindTimeout: Long): LuffyConfigBuilder {
            this.bindTimeout = bindTimeout
            return this
        }

        private fun checkStorageSet() {
            if (mainStorage == null) {
                throw IllegalArgumentException("Must set a storage implementation!")
            }
        }

        /**
         * Calling a setter twice keeps the last value; build() can be called repeatedly, and each
         * call creates a new LuffyConfig from the current fields.
         */
        fun build(): LuffyConfig {
            checkStorageSet()
            return LuffyConfig(
                executor, logger, preloads, mainProcess, mainStorage, secondaryStorage,
                request, bindTimeout
            )
        }
    }

}

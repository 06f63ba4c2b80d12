/*
 * Declares the event channels a view model offers its screen, and a default implementation with
 * one empty MutableLiveData per channel. Event channels carry a value to be handled once.
 * SuspendableEvent channels also carry a callback through which the screen answers, which resumes
 * a coroutine suspended in callSuspendableEvent. ProgressEvent and the config and result classes
 * hold no data here.
 */
package br.com.syrotix.architecture

import androidx.lifecycle.MutableLiveData

interface BaseUserObservableEvents {
    val progressEvent: MutableLiveData<Event<ProgressEvent>>
    /**
     * The text to confirm goes in, and the user's YES or NO comes back.
     */
    val confirmationEvent: MutableLiveData<SuspendableEvent<String, UserConfirmation>>
    val inputQueryEvent: MutableLiveData<SuspendableEvent<UserInputQueryConfig, UserInputQueryResult>>
    val optionSelectionEvent: MutableLiveData<SuspendableEvent<OptionSelectionConfig, OptionSelectionResult>>
    val infoEvent: MutableLiveData<Event<String>>
    /**
     * The output is Unit, so the caller only waits until the screen acknowledges the message.
     */
    val awaitableInfoEvent: MutableLiveData<SuspendableEvent<String, Unit>>
    val errorEvent: MutableLiveData<Event<Throwable>>
    val awaitableErrorEvent: MutableLiveData<SuspendableEvent<Throwable, Unit>>
    /**
     * This has the same shape as awaitableErrorEvent, so the caller suspends until the screen has
     * answered the fatal error.
     */
    val fatalErrorEvent: MutableLiveData<SuspendableEvent<Throwable, Unit>>
    val closeEvent: MutableLiveData<Event<Unit>>
}

/**
 * Each LiveData starts with no value, so an observer registered before the first post is not
 * called until one is set.
 */
class BaseUserObservableEventsImpl : BaseUserObservableEvents {
    override val progressEvent = MutableLiveData<Event<ProgressEvent>>()
    override val confirmationEvent = MutableLiveData<SuspendableEvent<String, UserConfirmation>>()
    override val inputQueryEvent = MutableLiveData<SuspendableEvent<UserInputQueryConfig, UserInputQueryResult>>()
    override val optionSelectionEvent = MutableLiveData<SuspendableEvent<OptionSelectionConfig, OptionSelectionResult>>()
    override val infoEvent = MutableLiveData<Event<String>>()
    override val awaitableInfoEvent = MutableLiveData<SuspendableEvent<String, Unit>>()
    override val errorEvent = MutableLiveData<Event<Throwable>>()
    override val awaitableErrorEvent = MutableLiveData<SuspendableEvent<Throwable, Unit>>()
    override val fatalErrorEvent = MutableLiveData<SuspendableEvent<Throwable, Unit>>()
    override val closeEvent = MutableLiveData<Event<Unit>>()
}

class ProgressEvent

enum class UserConfirmation { YES, NO }

enum class UserOperationResult { COMPLETED, CANCELLED }

class UserInputQueryConfig

class UserInputQueryResult

class OptionSelectionConfig

class OptionSelectionResult

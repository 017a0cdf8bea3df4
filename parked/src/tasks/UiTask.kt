// Moved out of src/main/java/tasks/UiTask.kt (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 70-105
            0 -> {
                val backgroundTask = payload as ActionRouter
                val result = backgroundTask.target as Serializable
                val pending = target as ResultCallback
                // arg is a request code. A code with no key is ignored.
                val id = pending.keysByRequestCode.get(arg)
                if (id != null) {
                    val holder = pending.callbacksByKey.get(id)
                    val callback = holder?.callback
                    // With no live callback the result is parked in parsedResults for later. With
                    // one, it is delivered only if the key was still in launchedKeys, so each
                    // launch yields at most one result.
                    if (callback == null) {
                        pending.pendingResults.remove(id)
                        pending.parsedResults.put(id, result)
                    } else {
                        if (pending.launchedKeys.remove(id)) {
                            callback.onResult(result)
                        }
                    }
                }
            }
            1 -> {
                val pending = target as ResultCallback
                val e = payload as IntentSender.SendIntentException
                // A failed send is reported as canceled, with the exception attached under the
                // IntentSender contract's extra, so the receiver can tell it apart from a user
                // cancel.
                val intent = Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", e)
                pending.dispatchResult(arg, Activity.RESULT_CANCELED, intent)
            }
            2 -> {
                val api = target as com.cmic.gen.sdk.auth.d_2
                val pageName = payload as String
                com.cmic.gen.sdk.auth.d_2.d(api, arg, pageName)
            }
// --- first-commit lines 118-123
            4 -> {
                val requestCode = arg
                val results = payload as ArrayList<*>
                val activity = target as MessageActivity
                activity.handleResult(requestCode, results)
            }

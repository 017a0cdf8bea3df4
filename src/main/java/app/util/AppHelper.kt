/*
 * Collects static Android helpers: appending values to a StringBuilder, turning resource ids into
 * names, getting the WindowManager from the app-wide context, building chat settings from
 * SharedPreferences, and toggling how window content fits around the system bars.
 * requireWindowManager reads App.instance and throws a guidance message when it is still null.
 * loadAiSettings builds a default ChatConfig from ModelCatalog, overlays the stored preferences,
 * and always passes the system prompt through appendStyleHint before returning.
 */
package app.util

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import ai.chat.ChatConfig
import ai.chat.ModelCatalog
import androidx.core.view.WindowCompat
import com.galderix.kit.App
import java.io.IOException
import java.util.Collections

object AppHelper {

    /**
     * 把元素追加到 builder：有转换函数时先转换，字符序列和字符直接追加，其余取 toString
     */
    @JvmStatic
    @Throws(IOException::class)
    fun appendElement(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence)?) {
        // The transform wins even for null, so a non-null transform always decides the appended
        // text.
        if (transform != null) {
            builder.append(transform(element))
        } else if (element == null || element is CharSequence) {
            // A null element is appended through the CharSequence overload, which writes the four
            // characters "null".
            builder.append(element as CharSequence?)
        } else if (element is Char) {
            builder.append(element)
        } else {
            builder.append(element.toString())
        }
    }

    /**
     * 资源 id 转为资源名，非应用资源或找不到时返回数字本身
     */
    @JvmStatic
    fun resourceName(context: Context, id: Int): String {
        val name: String
        // Any id at or below 0xFFFFFF, including every negative Int, skips the lookup; for example
        // 5 returns "5", while 0x7F010001 goes to getResourceName.
        if (id <= 0xFFFFFF) {
            name = id.toString()
        } else {
            name = try {
                context.resources.getResourceName(id)
            } catch (e: Resources.NotFoundException) {
                id.toString()
            }
        }
        return name
    }

    @JvmStatic
    fun requireWindowManager(): WindowManager? {
        // A null instance means the app context was never injected, so the method throws rather
        // than returning null.
        val appContext: Context? = App.instance

        return if (appContext == null) {
            // A colon in the process name marks a non-default process and selects the
            // one-instruction message.
            val currentProcessName: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Application.getProcessName()
            } else {
                Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentProcessName")
                    .invoke(null) as String
            }
            val (text, instructions) = (if (currentProcessName.contains(':')) {
                "App Startup is not enabled for non default processes" to singleItemList(
                    "Call injectAsAppCtx() in the app's Application subclass in its initializer or in its onCreate function."
                )
            } else {
                "App Startup didn't run" to listOf(
                    "If App Startup has been disabled, enable it back in the AndroidManifest.xml file of the app.",
                    "For other cases, call injectAsAppCtx() in the app's Application subclass in its initializer or in its onCreate function."
                )
            })

            throw IllegalStateException(buildString {
                append("appCtx has not been initialized!\n")
                // The one-item list built by singleItemList lands here, so the header text is
                // dropped and only the single instruction is printed.
                if (instructions.size == 1) {
                    append("Possible solution: " + instructions.single())
                    appendLine()
                } else {
                    append(text + ". Possible solutions:")
                    appendLine()
                    instructions.forEachIndexed { index, instruction ->
                        append(index + 1)
                        append(". ")
                        append(instruction)
                    }
                }
            }.toString()
            )
        } else {
            appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        }
    }

    @JvmStatic
    fun singleItemList(item: Any?): List<Any?> {
        return Collections.singletonList(item)
    }


    // Load AI settings from SharedPreferences
    @JvmStatic
    fun loadAiSettings(activity: Context): ChatConfig {
        val preferences = activity.getSharedPreferences("ai_settings", Context.MODE_PRIVATE)
        val config = ChatConfig().apply {
            val model =
                ModelCatalog.findModel("deepseek-chat") ?: return@apply
            id = model.id
            name = model.name
            kind = "DeepSeek"
            baseUrl = "https://api.deepseek.com/v1"
            this.model = model.model
            temperature = 1.0f
        }

        // The stored model key decides whether any preference is read at all; without it the
        // catalog defaults are returned.
        if (!preferences.contains("model_key")) {
            config.provider = appendStyleHint(config.provider)
            return config
        }

        return ChatConfig().apply {
            // Each stored value falls back to the matching default field, so a partly saved
            // profile keeps the defaults for missing keys.
            id = preferences.getString("model_key", config.id)
            name = preferences.getString("display_name", config.name)
            kind = preferences.getString("provider_name", config.kind)

            baseUrl = preferences.getString("base_url", config.baseUrl)
            model = preferences.getString("model_name", config.model)

            // The API key has no default in config and becomes an empty string when absent.
            apiKey = preferences.getString("api_key", "")
            temperature =
                preferences.getFloat("temperature", config.temperature)

            maxTokens =
                preferences.getInt("max_tokens", config.maxTokens)

            enabled = preferences.getBoolean("human_like", config.enabled)

            // The persona key gates both the vendor and the system prompt, so a stored prompt is
            // ignored unless a persona key is also stored.
            if (preferences.contains("persona_key")) {
                vendor = preferences.getString("persona_key", config.vendor)
                provider = preferences.getString("system_prompt", config.provider)
            } else {
                // 复用默认值
                vendor = config.vendor
                provider = config.provider
            }

            // Runs on both return paths, and appendStyleHint skips prompts that already carry its
            // marker, so saved prompts do not gain duplicate hints.
            provider = appendStyleHint(provider)
        }
    }

    /**
     * 在用户 SystemPrompt 末尾追加“聊天习惯”提示（句末不要加句号等）。
     */
    @JvmStatic
    fun appendStyleHint(prompt: String?): String {
        // A null or blank prompt becomes empty and yields the hint alone; otherwise the trimmed
        // prompt, a blank line, then the hint.
        val base = prompt?.trim().orEmpty()
        if (base.contains("句末不要加句号")) return base
        return if (base.isEmpty()) {
            "【聊天习惯】\n像真人用手机发消息：短句、口语化，句末不要加句号，不要列清单或长篇大论。"
        } else {
            "$base\n\n【聊天习惯】\n像真人用手机发消息：短句、口语化，句末不要加句号，不要列清单或长篇大论。"
        }
    }
    /**
     * 设置窗口内容是否适配系统栏
     * @param isLightBackground true: 清除 LAYOUT_STABLE / LAYOUT_HIDE_NAVIGATION / LAYOUT_FULLSCREEN 标志；false: 设置这些标志
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun setLightStatusBar(window: Window, isLightBackground: Boolean) {
        // On API 30 and above the choice is passed to WindowCompat.
        if (Build.VERSION.SDK_INT >= 30) {
            // With true, content is laid out inside the system bars; with false, it draws behind
            // them.
            WindowCompat.setDecorFitsSystemWindows(window, isLightBackground)
        } else {
            val layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            var flags: Int = window.decorView.systemUiVisibility
            flags = if (isLightBackground) {
                // Clearing only these three bits leaves every other visibility flag already on the
                // decor view unchanged.
                flags and layoutFlags.inv()
            } else {
                flags or layoutFlags
            }
            window.decorView.systemUiVisibility = flags
        }
    }
}

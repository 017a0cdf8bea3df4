/*
 * Mutable settings for one chat endpoint: address, model, key, sampling values, vendor and
 * provider text.
 */
package ai.chat;

public final class ChatConfig {

    /**
     * The default provider is the prompt of the persona that ChatPersonas.findPersona returns for
     * "dafeiyu".
     */
    public static final String DEFAULT_PROVIDER =
            ChatPersonas.findPersona("dafeiyu").prompt;

    public String id;
    public String name;
    public String kind;
    public String baseUrl;
    public String model;
    public String apiKey = "";
    public float temperature = 1.0f;
    public int maxTokens = 4096;
    public String vendor = "dafeiyu";
    public boolean enabled = true;
    public String provider = DEFAULT_PROVIDER;

    /**
     * Field-by-field copy; the strings are immutable, so sharing them is enough.
     */
    public ChatConfig copy() {
        ChatConfig copy = new ChatConfig();
        copy.id = id;
        copy.name = name;
        copy.kind = kind;
        copy.baseUrl = baseUrl;
        copy.model = model;
        copy.apiKey = apiKey;
        copy.temperature = temperature;
        copy.maxTokens = maxTokens;
        copy.vendor = vendor;
        copy.enabled = enabled;
        copy.provider = provider;
        return copy;
    }

    public boolean hasApiKey() {
        // A key that is only whitespace counts as absent.
        return apiKey != null && !apiKey.trim().isEmpty();
    }

    public String signature() {
        // Joins every field except name and kind with '|', so configs whose request-relevant
        // settings match produce equal strings.
        return id + '|' + baseUrl + '|' + model + '|' + apiKey + '|' + temperature + '|' + maxTokens
                + '|' + vendor + '|' + enabled + '|' + provider;
    }
}

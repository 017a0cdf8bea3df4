/*
 * Fixed, unmodifiable list of two models. findModel returns the entry with a matching id, or the
 * first entry for an unknown or null id.
 */
package ai.chat;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ModelCatalog {

    public static final List<ModelInfo> MODELS = Collections.unmodifiableList(Arrays.asList(
            new ModelInfo("deepseek-chat", "DeepSeek Chat", "deepseek-chat", "通用对话模型，响应快"),
            new ModelInfo("deepseek-reasoner", "DeepSeek Reasoner", "deepseek-reasoner", "深度思考模型，擅长推理与数学")
    ));

    public static ModelInfo findModel(String id) {
        for (ModelInfo m : MODELS) {
            if (m.id.equals(id)) return m;
        }
        return MODELS.get(0);
    }
}

package ai.chat;

/** A chat model of the catalog: its key, display name, the model name sent to the API, and a description. */
public final class ModelInfo {
    public final String id;
    public final String name;
    public final String model;
    public final String description;

    public ModelInfo(String id, String name, String model, String description) {
        this.id = id;
        this.name = name;
        this.model = model;
        this.description = description;
    }
}

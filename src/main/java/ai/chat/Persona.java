package ai.chat;

/** A chat persona: its key, the name and description shown in settings, and its system prompt. */
public final class Persona {
    public final String id;
    public final String name;
    public final String description;
    public final String prompt;

    public Persona(String id, String name, String description, String prompt) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.prompt = prompt;
    }
}

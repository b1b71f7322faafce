/*
 * Enumerates the AI providers the UI offers, each pairing a model label with a provider display
 * name, both read through getters.
 */
package t3.utils.connman.ui;

/**
 * AI providers recognized by the UI.
 */
public enum AiProvider {
    OPENAI("gpt-4o", "OpenAI"),
    AZUREAI("Azure AI", "AzureAI");

    private final String model;
    private final String providerName;

    /**
     * Takes the model label first, then the provider display name.
     */
    AiProvider(String model, String providerName) {
        this.model = model;
        this.providerName = providerName;
    }

    public String getModel() {
        return model;
    }

    public String getProviderName() {
        return providerName;
    }
}

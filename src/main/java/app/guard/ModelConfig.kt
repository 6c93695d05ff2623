package app.guard

/**
 * Where nudity detection's model is downloaded from. The setting (system property [SETTING]) holds
 * its URL; without it the vendor's file host (ContextTools.ML_MODEL_URL) is used.
 */
object ModelConfig {
    const val SETTING = "talrivio.model"

    @JvmStatic
    fun url(default: String): String = System.getProperty(SETTING) ?: default
}

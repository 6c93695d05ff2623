package app.persistence.entity;

/**
 * A row of nudity_detection.
 */
public class CacheEntry {
    public int id;
    public float neutral;
    public float explicit;
    public float suggestive;
    public long timestamp;
    public boolean hasImage;
    public String eventModelType;
    public String castId;
    public String confidence;
}

/*
 * Read-only holder exposing an ad's image URL, summary, title and integer priority through final
 * getters, together with three public static type constants valued 1 to 3.
 */
package co.ralrelio;

public class AdTypeInfo {



    public static int TYPE_1 = 1;
    public static int TYPE_2 = 2;
    public static int TYPE_3 = 3;

    private String imageUrl;
    private String summary;
    private String title;
    private int priority;

    public final String getImageUrl() {
        return imageUrl; }

    public final String getSummary() {
        return summary; }

    public final int getPriority() {
        return priority; }

    public final String getTitle() {
        return title; }

}

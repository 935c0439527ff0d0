/*
 * Four feature kinds; ordinal() follows declaration order, so reordering the constants changes
 * their ordinals.
 */
package mlkit.feature;

import androidx.annotation.RecentlyNonNull;

public enum FeatureType {
    @RecentlyNonNull
    FACE_DETECTION,
    @RecentlyNonNull
    SMART_REPLY,
    @RecentlyNonNull
    TRANSLATE,
    @RecentlyNonNull
    ENTITY_EXTRACTION,

}

/*
 * Holds one reaction type as a raw string, its display text and a character limit.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiProviderReaction {
    public String reactionType;
    public String displayText;
    public int maxCharacterLimit;

    /**
     * Returns null for a null or unmatched reactionType string.
     */
    public DsApiEnums.ProviderReactionTypeEnum getReactionType() {
        try {
            return DsApiEnums.ProviderReactionTypeEnum.valueOf(reactionType);
        } catch (Exception e) {
            return null;
        }
    }
}

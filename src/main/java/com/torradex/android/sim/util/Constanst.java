package com.torradex.android.sim.util;

public class Constanst {
    // Badges
    public static final String CHE = "che";
    public static final String PAS = "pas";
    public static final String BADGE = "badge";
    public static final String CATEGORIES = "categories";
    /**
     * Same value as COACH_TEAM_ID, so both constants name one key.
     */
    public static final String TEAM_ID_BADGE ="team.id";

    // Practice
    public static final String DEPTH_NAME = "depthName";
    public static final String DEPTH = "depth";
    public static final String TRAINING_GROUP = "trainingGroups";
    public static final String TRAINING_GROUP_AVERAGES = "trainingGroupAverages";
    public static final String TRAINING_GROUP_TOKENS = "trainingGroupTokens";
    public static final String NEXT_UPDATE = "nextUpdate";
    /**
     * Same value as LEGEND_CHOICE_ID.
     */
    public static final String CHOICE_ID = "choiceId";
    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String SHORT_NAME = "shortName";
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String POSITION = "position";
    public static final String PRO_TEAM_ID = "proTeamId";
    public static final String LEVEL_UP ="levelUp";
    public static final String PROCESSING = "processing";
    public static final String COACH ="coach";
    public static final String PASS ="pass";
    public static final String TEAM_ABBREV = "teamAbbrev";
    public static final String TEAM_ID = "teamId";
    /**
     * PartGoogleCloudMessageServer checks this key on the session team object and sends its
     * integer value as the device's userId.
     */
    public static final String USER_ID = "userId";
    public static final String COACH_ITEM = "coach_item";

    // Home
    public static final String NEXT_MILESTONE ="nextMilestone";
    public static final String CURRENT_MILESTONES ="currentMilestones";
    /**
     * The value is all lowercase, unlike the camelCase keys around it, and must stay that way to
     * match.
     */
    public static final String BONUS_ITEM_MILESTONE ="bonusitemmilestone";
    public static final String REWARD_VALUE ="rewardValue";
    /**
     * The value is "isComplete", not "isCompleted"; lookups use the string, not the constant name.
     */
    public static final String IS_COMPLETED = "isComplete";
    public static final String MILESTONE_BUTTON_NAME = "button_milestone";
    public static final String GOAL ="goal";
    public static final String GOALS ="goals";
    public static final String ASSISTS ="assists";
    public static final String GAME_PLAYED ="gamesPlayed";
    public static final String MILESTONE_NAME = "milestoneName";
    public static final String STARS="stars";
    public static final String STARS_LEVEL="starsLevel";
    public static final String EXP_LEVEL="expLevel";
    public static final String TEAM_NAME="teamName";
    public static final String PLAYER_COINS="playerCoins";
    public static final String COINS="coins";
    public static final String COIN_STORE="coinStore";
    public static final String STAT ="stat";
    public static final String STAT_LEVEL ="statLevel";
    /**
     * CHECK, SHOOT and SKATE are separate strings from CHECKS, SHO and SKA below, so the two sets
     * cannot be swapped.
     */
    public static final String CHECK="check";
    public static final String SHOOT="shoot";
    public static final String WILDCARD="wildcard";
    public static final String SKATE="skate";
    //for coach dialog
    public static final String POOL_ITEM_ID="poolItemId";
    public static final String ROSTER_CHOICE_IDS="rosterChoiceIds";
    /*add coach dialog*/
    public static final String PURCHASE_TYPE_ID="purchaseTypeId";
    public static final String ROSTER_SLOT_ID="rosterSlotId";
    public static final String STATUS="status";
    /**
     * Lowercase "usertokens", which differs from the camelCase of the other keys.
     */
    public static final String USER_TOKENS="usertokens";
    public static final String ID="id";
    public static final String SIZE="size";
    //for store
    public static final String REFRESHES_IN="refreshesIn";
    public static final String NEXT_DRAFT="nextDraft";
    public static final String PLAYER_TOKEN="playerToken";
    public static final String PLAYER_TOKEN_ID="playerTokenId";
    public static final String PLAYER_TOKEN_URL="playerTokenUrl";
    public static final String PLAYER_TOKEN_IMAGE="playerTokenImage";
    public static final String PLAYER_TOKEN_BONUS="playerTokenBonus";
    public static final String PLAY_STORE_ITEMS="playStoreItems";
    public static final String DROP_TOKEN_ID="dropTokenId";
    public static final String CASH="cash";
    public static final String DURATION_HOURS="durationHours";
    public static final String CHECKS="checks";
    public static final String SHO="sho";
    public static final String SKA="ska";
    /*get player id*/
    public static final String PLAYER_COIN_TYPE ="playerCoinType";
    public static final String PLAYER_COIN_COST ="playerCoinCost";
    /**
     * The value has no legend prefix; it is just "coinPlayerId".
     */
    public static final String LEGEND_COIN_PLAYER_ID ="coinPlayerId";
    public static final String LEGEND_CHOICE_ID ="choiceId";
    public static final String PLAYER_COIN_COUNT ="playerCoinCount";
    public static final String PLAYER_PRICE= "playerPrice";
    public static final String PLAYER_RATING = "playerRating";
    /**
     * Snake_case keys like these and the dialog step keys follow the style of
     * Config.IS_SHOW_INTRODUCTION_VIEW rather than the camelCase keys.
     */
    public static final String IS_STORE_ITEM = "is_store_item";
    public static final String IS_TEMP = "is_temp";
    public static final String LEGEND = "legend";
    public static final String COACH_COACH_ID = "coach.id";
    /**
     * Duplicates TEAM_ID_BADGE's "team.id".
     */
    public static final String COACH_TEAM_ID = "team.id";

    public static final String LOCKED="locked";
    // BonusItem
    public static final String ITEM_CATEGORY = "itemCategory";
    public static final String BONUS_ITEMS = "bonusItems";
    public static final String ITEM_ID = "item.Id";
    public static final String FREE_AGENT_CHOICE_ID = "choice.id";
    /**
     * Goes two levels deep, past choice and poolItem, to id.
     */
    public static final String FREE_AGENT_POOLITEM_ID = "choice.poolItem.id";
    public static final String TEAM_JERSEYCOLOR = "team.jerseyColor";
    public static final String TEAM_JERSEYSTYLE = "team.jerseyStyle";
    public static final String COACHES = "coaches";
    public static final String PLAYERS = "players";
    
    public static final String PLAYER_DIALOG_STEP ="player_dialog_step";
    public static final String ROSTER_DIALOG_BADGE_SELECT ="rosterbadge_select";
    public static final String ROSTER_DIALOG_STEP ="roster_dialog_step";
    /**
     * Same string as ROSTER_CHOICE_ID in the item card group.
     */
    public static final String ROSTER_DIALOG_ROSTER_CHOICEID ="rosterChoiceId";

    // Roster
    public static final String CHOICE_ID_ROSTER0 = "choices[0].id";
    public static final String CHOICE_ID_ROSTER1 = "choices[1].id";
    public static final String CHOICE_DEPTH0 = "choices[0].depth";
    public static final String CHOICE_DEPTH1 = "choices[1].depth";
    // Item card
    public static final String USER_PURCHASE_TOKEN_ID = "userPurchaseTokenId";
    public static final String ROSTER_CHOICE_ID = "rosterChoiceId";
    public static final String SELL_VALUE = "sellValue";
    /**
     * Three-level path; it differs from TEAM_GAME_ID-style flat keys such as TEAM_ID "teamId".
     */
    public static final String TEAM_GAME_ID ="team.game.id";

    // Milestone
    public static final String CATEGORY_NAME="categoryName";
    /**
     * "team.name" is a dotted path, distinct from TEAM_NAME "teamName".
     */
    public static final String TEAM_DOT_NAME="team.name";
    public static final String TEAM_USER_ID="team.user.id";
    // Buy tokens
    public static final String PRODUCT_ID ="productId";
    // Facebook
    public static final String FB_APP_ID ="YOUR_FACEBOOK_APP_ID";
    // Milestone text keys
    public static final String text_NAME ="name";
    public static final String text_COST ="cost";
    public static final String text_BEATEN ="beaten";
    public static final String text_REWARD ="reward";
    public static final String text_LOCKED ="locked";
    public static final String text_GROUPNAME ="groupName";
    public static final String text_TEAMS ="teams";
    public static final String text_TEAMID ="teamId";
    public static final String text_TEAM ="team";
    public static final String text_USERID ="userId";
    public static final String text_TEAMYEAR ="teamYear";
    public static final String text_COACH ="coach";
    public static final String text_RP ="rp";
    /**
     * "targetSize" is a separate key from SIZE "size".
     */
    public static final String TARGET_SIZE = "targetSize";
}

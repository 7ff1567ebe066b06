/*
 * Holds one obstacle's configuration as Gson reads it from JSON: each @SerializedName field takes
 * the value of the matching key, and a field whose key is absent keeps its Java default of 0, 0f,
 * false or null. Fields come in groups for spawning, movement, lifetime, firing, straight
 * placement and relative spawn positions, often as a fixed value beside a min and max pair. The
 * accessors only read or overwrite a field, with no checks and no derived values. Obstacles nest,
 * because the subObstacles array holds further Obstacle objects parsed by the same rules, and
 * setters change the instance in place, so every holder of the same object sees the change.
 */
package id.mainno.snakeadventure.models;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-argument one leaves each field at its default
 * until Gson or a setter fills it.
 */
public class Obstacle {
    // region config
    @SerializedName("id")
    private String id;

    /**
     * Both collision bit fields are held as text rather than numbers, so any numeric use must
     * parse them first; each is null when its key is missing.
     */
    @SerializedName("categoryBits")
    private String categoryBits;

    @SerializedName("maskBits")
    private String maskBits;

    /**
     * The JSON key is "class", a reserved word in Java, so the field takes another name and the
     * annotation maps the key onto it.
     */
    @SerializedName("class")
    private String obstacleClass;

    /**
     * Only the name is stored here, not any loaded asset.
     */
    @SerializedName("assetName")
    private String assetName;

    /**
     * Kept as plain text; nothing in this class matches it against a known set of values.
     */
    @SerializedName("tmxObjectType")
    private String tmxObjectType;

    /**
     * An int field, so Gson rejects a fractional JSON number here with a parse error instead of
     * rounding it; the same holds for spawnCountMin, spawnCountMax, maxWaveItemInScreen and
     * pathOrder.
     */
    @SerializedName("spawnCount")
    private int spawnCount;

    /**
     * Float fields accept any JSON number and default to 0f when absent, so a missing timing key
     * reads the same as an explicit zero.
     */
    @SerializedName("spawnInit")
    private float spawnInit;

    @SerializedName("spawnInterval")
    private float spawnInterval;

    @SerializedName("radius")
    private float radius;

    /**
     * Like the speed, lifetime and angular velocity settings, the angle comes as a fixed value
     * beside a min and max pair; all three are stored as given, and no code here picks one or
     * checks that the min is at most the max.
     */
    @SerializedName("angle")
    private float angle;

    @SerializedName("minAngle")
    private float minAngle;

    @SerializedName("maxAngle")
    private float maxAngle;

    /**
     * Absolute spawn coordinates as floats, kept apart from the spawnRelative fields further down,
     * which are strings.
     */
    @SerializedName("spawnX")
    private float spawnX;

    @SerializedName("spawnY")
    private float spawnY;

    @SerializedName("spawnXmin")
    private float spawnXmin;

    @SerializedName("spawnXmax")
    private float spawnXmax;

    /**
     * Spawn bounds per axis; like the other ranges they are stored as given, and an absent pair
     * reads as 0 to 0.
     */
    @SerializedName("spawnYmin")
    private float spawnYmin;

    @SerializedName("spawnYmax")
    private float spawnYmax;

    /**
     * Speed comes in three sets, overall, along X and along Y, each with its own min and max; the
     * fields are independent and none is derived from another.
     */
    @SerializedName("travelSpeed")
    private float travelSpeed;

    @SerializedName("minTravelSpeed")
    private float minTravelSpeed;

    @SerializedName("maxTravelSpeed")
    private float maxTravelSpeed;

    @SerializedName("travelSpeedX")
    private float travelSpeedX;

    @SerializedName("minTravelSpeedX")
    private float minTravelSpeedX;

    @SerializedName("maxTravelSpeedX")
    private float maxTravelSpeedX;

    @SerializedName("travelSpeedY")
    private float travelSpeedY;

    @SerializedName("minTravelSpeedY")
    private float minTravelSpeedY;

    @SerializedName("maxTravelSpeedY")
    private float maxTravelSpeedY;

    /**
     * Only this travel-time field carries a JSON key; the per-axis travel times below are left
     * without one.
     */
    @SerializedName("travelTime")
    private float travelTime;

    private float travelTimeX;

    private float travelTimeY;

    private float minTravelTimeX;

    private float maxTravelTimeX;

    private float minTravelTimeY;

    private float maxTravelTimeY;

    /**
     * Numeric direction components, separate from the string direction field in the
     * straight-placement group; a JSON file may set either kind.
     */
    @SerializedName("directionX")
    private float directionX;

    @SerializedName("directionY")
    private float directionY;

    /**
     * Length comes as one overall value plus one per axis, each stored independently.
     */
    @SerializedName("travelLength")
    private float travelLength;

    @SerializedName("travelLengthX")
    private float travelLengthX;

    @SerializedName("travelLengthY")
    private float travelLengthY;

    /**
     * Friction and damage default to 0f when their keys are missing.
     */
    @SerializedName("friction")
    private float friction;

    @SerializedName("damage")
    private float damage;

    @SerializedName("frameDuration")
    private float frameDuration;

    /**
     * Nested entries are parsed as full Obstacle objects, not as SubObstacle, so every key of this
     * class is available to each child, and children can nest again; the array is null when the
     * key is absent.
     */
    @SerializedName("subObstacles")
    private Obstacle[] subObstacles;

    private boolean staticCanonBarrel;

    private boolean followCanonBarrel;

    private float canonBodyAngle;

    // endregion

    // region spawnVariable
    @SerializedName("spawnCountMin")
    private int spawnCountMin;

    /**
     * Bounds for a varying spawn count, kept beside the fixed spawnCount; an absent key leaves 0,
     * so with both absent the range is 0 to 0.
     */
    @SerializedName("spawnCountMax")
    private int spawnCountMax;

    @SerializedName("spawnIntervalMin")
    private float spawnIntervalMin;

    @SerializedName("spawnIntervalMax")
    private float spawnIntervalMax;

    /**
     * An int limit that reads 0 when its key is missing, the same as a configured 0.
     */
    @SerializedName("maxWaveItemInScreen")
    private int maxWaveItemInScreen;

    @SerializedName("breakTime")
    private float breakTime;

    // endregion

    // region image
    @SerializedName("flipX")
    private boolean flipX;

    /**
     * Both flip flags default to false when their keys are missing.
     */
    @SerializedName("flipY")
    private boolean flipY;

    // endregion

    // region translatableObjectLifespan
    @SerializedName("lifeTime")
    private float lifeTime;

    /**
     * Lifetime range beside the fixed lifeTime above; all three are plain floats with no ordering
     * enforced.
     */
    @SerializedName("lifeTimeMin")
    private float lifeTimeMin;

    @SerializedName("lifeTimeMax")
    private float lifeTimeMax;

    // endregion

    // region barrelBullet
    @SerializedName("hitTargetEffect")
    private String hitTargetEffect;

    /**
     * Effect names are kept as text and are null when absent.
     */
    @SerializedName("bulletEffect")
    private String bulletEffect;

    @SerializedName("bulletSpeed")
    private float bulletSpeed;

    /**
     * Angular velocity also comes as a fixed value with a min and max, plus a separate
     * angularTime.
     */
    @SerializedName("angularVelocity")
    private float angularVelocity;

    @SerializedName("angularVelocityMin")
    private float angularVelocityMin;

    @SerializedName("angularVelocityMax")
    private float angularVelocityMax;

    @SerializedName("angularTime")
    private float angularTime;

    /**
     * fireRate and fireInterval are both stored; nothing here derives one from the other, so a
     * file can set either or both.
     */
    @SerializedName("fireRate")
    private float fireRate;

    @SerializedName("fireInterval")
    private float fireInterval;

    // endregion

    // region shooterOnePress
    @SerializedName("burst")
    private boolean burst;

    /**
     * The shooter group's paths and burst flag are plain values; the paths stay null when absent.
     */
    @SerializedName("targetItemPath")
    private String targetItemPath;

    @SerializedName("targetSignPath")
    private String targetSignPath;

    // endregion

    // region StraightObstacle
    @SerializedName("orientation")
    private String orientation;

    /**
     * A text direction, distinct from the numeric directionX and directionY above, kept alongside
     * the text orientation.
     */
    @SerializedName("direction")
    private String direction;

    /**
     * Spacing again comes as a fixed value with a min and max, once for X and once for Y.
     */
    @SerializedName("spawnXSpace")
    private float spawnXSpace;

    @SerializedName("spawnXSpaceMin")
    private float spawnXSpaceMin;

    @SerializedName("spawnXSpaceMax")
    private float spawnXSpaceMax;

    @SerializedName("spawnYSpace")
    private float spawnYSpace;

    @SerializedName("spawnYSpaceMin")
    private float spawnYSpaceMin;

    @SerializedName("spawnYSpaceMax")
    private float spawnYSpaceMax;
    // endregion

    @SerializedName("spawnRelativeX")
    private String spawnRelativeX;

    /**
     * Relative spawn positions are strings, unlike the float spawnX through spawnYmax, so their
     * text is kept unparsed and each is null when its key is missing.
     */
    @SerializedName("spawnRelativeY")
    private String spawnRelativeY;

    @SerializedName("spawnRelativeXmin")
    private String spawnRelativeXmin;

    @SerializedName("spawnRelativeXmax")
    private String spawnRelativeXmax;

    @SerializedName("spawnRelativeYmin")
    private String spawnRelativeYmin;

    @SerializedName("spawnRelativeYmax")
    private String spawnRelativeYmax;

    /**
     * No JSON key annotation; like the other unannotated fields it relies on the field name or a
     * setter.
     */
    private float gateDifference;

    /**
     * Group name and order number are stored separately; no code here sorts or groups obstacles by
     * them.
     */
    @SerializedName("pathGroup")
    private String pathGroup;

    @SerializedName("pathOrder")
    private int pathOrder;

    // region getterSetter
    public String getId() {
        // Null when the JSON lacked an "id" key.
        return id;
    }

    public void setId(String id) {
        // Replaces the id with no check for duplicates among other obstacles.
        this.id = id;
    }

    public float getDamage() {
        return damage;
    }

    public float getFrameDuration() {
        return frameDuration;
    }

    public void setFrameDuration(float frameDuration) {
        this.frameDuration = frameDuration;
    }

    public void setDamage(float damage) {
        // Overwrites the damage read from JSON, and every holder of this object sees the new
        // value.
        this.damage = damage;
    }

    public String getObstacleClass() {
        // Returns the text found under the "class" key.
        return obstacleClass;
    }

    public void setObstacleClass(String obstacleClass) {
        this.obstacleClass = obstacleClass;
    }

    public float getSpawnX() {
        return spawnX;
    }

    public void setSpawnX(float spawnX) {
        this.spawnX = spawnX;
    }

    public float getSpawnY() {
        return spawnY;
    }

    public void setSpawnY(float spawnY) {
        this.spawnY = spawnY;
    }

    public float getSpawnXmin() {
        return spawnXmin;
    }

    public void setSpawnXmin(float spawnXmin) {
        this.spawnXmin = spawnXmin;
    }

    public float getSpawnXmax() {
        return spawnXmax;
    }

    public void setSpawnXmax(float spawnXmax) {
        this.spawnXmax = spawnXmax;
    }

    public float getSpawnYmin() {
        return spawnYmin;
    }

    public void setSpawnYmin(float spawnYmin) {
        this.spawnYmin = spawnYmin;
    }

    public float getSpawnYmax() {
        return spawnYmax;
    }

    public void setSpawnYmax(float spawnYmax) {
        this.spawnYmax = spawnYmax;
    }

    public int getSpawnCount() {
        // Returns only the fixed count; the min and max bounds are read through their own getters.
        return spawnCount;
    }

    public void setSpawnCount(int spawnCount) {
        this.spawnCount = spawnCount;
    }

    public int getSpawnCountMin() {
        return spawnCountMin;
    }

    public void setSpawnCountMin(int spawnCountMin) {
        this.spawnCountMin = spawnCountMin;
    }

    public int getSpawnCountMax() {
        return spawnCountMax;
    }

    public void setSpawnCountMax(int spawnCountMax) {
        this.spawnCountMax = spawnCountMax;
    }

    public float getSpawnInit() {
        return spawnInit;
    }

    public void setSpawnInit(float spawnInit) {
        this.spawnInit = spawnInit;
    }

    public float getSpawnInterval() {
        return spawnInterval;
    }

    public void setSpawnInterval(float spawnInterval) {
        this.spawnInterval = spawnInterval;
    }

    public float getSpawnIntervalMin() {
        return spawnIntervalMin;
    }

    public void setSpawnIntervalMin(float spawnIntervalMin) {
        this.spawnIntervalMin = spawnIntervalMin;
    }

    public float getSpawnIntervalMax() {
        return spawnIntervalMax;
    }

    public void setSpawnIntervalMax(float spawnIntervalMax) {
        this.spawnIntervalMax = spawnIntervalMax;
    }

    public int getMaxWaveItemInScreen() {
        return maxWaveItemInScreen;
    }

    public void setMaxWaveItemInScreen(int maxWaveItemInScreen) {
        this.maxWaveItemInScreen = maxWaveItemInScreen;
    }

    public float getDirectionX() {
        return directionX;
    }

    public void setDirectionX(float directionX) {
        this.directionX = directionX;
    }

    public float getDirectionY() {
        return directionY;
    }

    public void setDirectionY(float directionY) {
        this.directionY = directionY;
    }

    public float getFireRate() {
        return fireRate;
    }

    public void setFireRate(float fireRate) {
        this.fireRate = fireRate;
    }

    public float getFireInterval() {
        return fireInterval;
    }

    public void setFireInterval(float fireInterval) {
        this.fireInterval = fireInterval;
    }

    public boolean isBurst() {
        // False unless the JSON set "burst" to true or a setter did.
        return burst;
    }

    public void setBurst(boolean burst) {
        this.burst = burst;
    }

    public String getTmxObjectType() {
        return tmxObjectType;
    }

    public void setTmxObjectType(String tmxObjectType) {
        this.tmxObjectType = tmxObjectType;
    }

    public float getAngularVelocity() {
        return angularVelocity;
    }

    public void setAngularVelocity(float angularVelocity) {
        this.angularVelocity = angularVelocity;
    }

    public float getAngularVelocityMin() {
        return angularVelocityMin;
    }

    public void setAngularVelocityMin(float angularVelocityMin) {
        this.angularVelocityMin = angularVelocityMin;
    }

    public float getAngularVelocityMax() {
        return angularVelocityMax;
    }

    public void setAngularVelocityMax(float angularVelocityMax) {
        this.angularVelocityMax = angularVelocityMax;
    }

    public float getAngularTime() {
        return angularTime;
    }

    public void setAngularTime(float angularTime) {
        this.angularTime = angularTime;
    }

    public float getTravelSpeed() {
        return travelSpeed;
    }

    public void setTravelSpeed(float travelSpeed) {
        this.travelSpeed = travelSpeed;
    }

    public float getMinTravelSpeed() {
        return minTravelSpeed;
    }

    public void setMinTravelSpeed(float minTravelSpeed) {
        this.minTravelSpeed = minTravelSpeed;
    }

    public float getMaxTravelSpeed() {
        return maxTravelSpeed;
    }

    public void setMaxTravelSpeed(float maxTravelSpeed) {
        this.maxTravelSpeed = maxTravelSpeed;
    }

    public float getTravelSpeedX() {
        return travelSpeedX;
    }

    public float getMinTravelSpeedX() {
        return minTravelSpeedX;
    }

    public void setMinTravelSpeedX(float minTravelSpeedX) {
        this.minTravelSpeedX = minTravelSpeedX;
    }

    public float getMaxTravelSpeedX() {
        return maxTravelSpeedX;
    }

    public void setMaxTravelSpeedX(float maxTravelSpeedX) {
        this.maxTravelSpeedX = maxTravelSpeedX;
    }

    public void setTravelSpeedX(float travelSpeedX) {
        this.travelSpeedX = travelSpeedX;
    }

    public float getTravelSpeedY() {
        return travelSpeedY;
    }

    public void setTravelSpeedY(float travelSpeedY) {
        this.travelSpeedY = travelSpeedY;
    }

    public float getMinTravelSpeedY() {
        return minTravelSpeedY;
    }

    public void setMinTravelSpeedY(float minTravelSpeedY) {
        this.minTravelSpeedY = minTravelSpeedY;
    }

    public float getMaxTravelSpeedY() {
        return maxTravelSpeedY;
    }

    public void setMaxTravelSpeedY(float maxTravelSpeedY) {
        this.maxTravelSpeedY = maxTravelSpeedY;
    }

    public float getTravelLength() {
        return travelLength;
    }

    public void setTravelLength(float travelLength) {
        this.travelLength = travelLength;
    }

    public float getTravelLengthX() {
        return travelLengthX;
    }

    public void setTravelLengthX(float travelLengthX) {
        this.travelLengthX = travelLengthX;
    }

    public float getTravelLengthY() {
        return travelLengthY;
    }

    public void setTravelLengthY(float travelLengthY) {
        this.travelLengthY = travelLengthY;
    }

    public String getCategoryBits() {
        // Returns the raw text; no parsing happens here.
        return categoryBits;
    }

    public void setCategoryBits(String categoryBits) {
        this.categoryBits = categoryBits;
    }

    public String getMaskBits() {
        return maskBits;
    }

    public void setMaskBits(String maskBits) {
        this.maskBits = maskBits;
    }

    public float getFriction() {
        return friction;
    }

    public void setFriction(float friction) {
        this.friction = friction;
    }

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public float getTravelTime() {
        return travelTime;
    }

    public void setTravelTime(float travelTime) {
        this.travelTime = travelTime;
    }

    public float getTravelTimeX() {
        return travelTimeX;
    }

    public void setTravelTimeX(float travelTimeX) {
        this.travelTimeX = travelTimeX;
    }

    public float getTravelTimeY() {
        return travelTimeY;
    }

    public void setTravelTimeY(float travelTimeY) {
        this.travelTimeY = travelTimeY;
    }

    public float getMinTravelTimeX() {
        return minTravelTimeX;
    }

    public void setMinTravelTimeX(float minTravelTimeX) {
        this.minTravelTimeX = minTravelTimeX;
    }

    public float getMaxTravelTimeX() {
        return maxTravelTimeX;
    }

    public void setMaxTravelTimeX(float maxTravelTimeX) {
        this.maxTravelTimeX = maxTravelTimeX;
    }

    public float getMinTravelTimeY() {
        return minTravelTimeY;
    }

    public void setMinTravelTimeY(float minTravelTimeY) {
        this.minTravelTimeY = minTravelTimeY;
    }

    public float getMaxTravelTimeY() {
        return maxTravelTimeY;
    }

    public void setMaxTravelTimeY(float maxTravelTimeY) {
        this.maxTravelTimeY = maxTravelTimeY;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public float getSpawnXSpace() {
        return spawnXSpace;
    }

    public void setSpawnXSpace(float spawnXSpace) {
        this.spawnXSpace = spawnXSpace;
    }

    public float getSpawnXSpaceMin() {
        return spawnXSpaceMin;
    }

    public void setSpawnXSpaceMin(float spawnXSpaceMin) {
        this.spawnXSpaceMin = spawnXSpaceMin;
    }

    public float getSpawnXSpaceMax() {
        return spawnXSpaceMax;
    }

    public void setSpawnXSpaceMax(float spawnXSpaceMax) {
        this.spawnXSpaceMax = spawnXSpaceMax;
    }

    public float getSpawnYSpace() {
        return spawnYSpace;
    }

    public void setSpawnYSpace(float spawnYSpace) {
        this.spawnYSpace = spawnYSpace;
    }

    public float getSpawnYSpaceMin() {
        return spawnYSpaceMin;
    }

    public void setSpawnYSpaceMin(float spawnYSpaceMin) {
        this.spawnYSpaceMin = spawnYSpaceMin;
    }

    public float getSpawnYSpaceMax() {
        return spawnYSpaceMax;
    }

    public void setSpawnYSpaceMax(float spawnYSpaceMax) {
        this.spawnYSpaceMax = spawnYSpaceMax;
    }

    public Obstacle[] getSubObstacles() {
        // Returns the stored array itself, so changes to its elements reach this obstacle; may be
        // null.
        return subObstacles;
    }

    public void setSubObstacles(Obstacle[] subObstacles) {
        // Keeps the caller's array by reference rather than copying it.
        this.subObstacles = subObstacles;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getMinAngle() {
        return minAngle;
    }

    public void setMinAngle(float minAngle) {
        this.minAngle = minAngle;
    }

    public float getMaxAngle() {
        return maxAngle;
    }

    public void setMaxAngle(float maxAngle) {
        this.maxAngle = maxAngle;
    }

    public String getSpawnRelativeX() {
        // Returns the unparsed text, or null if the key was missing.
        return spawnRelativeX;
    }

    public void setSpawnRelativeX(String spawnRelativeX) {
        this.spawnRelativeX = spawnRelativeX;
    }

    public String getSpawnRelativeY() {
        return spawnRelativeY;
    }

    public void setSpawnRelativeY(String spawnRelativeY) {
        this.spawnRelativeY = spawnRelativeY;
    }

    public String getSpawnRelativeXmin() {
        return spawnRelativeXmin;
    }

    public void setSpawnRelativeXmin(String spawnRelativeXmin) {
        this.spawnRelativeXmin = spawnRelativeXmin;
    }

    public String getSpawnRelativeXmax() {
        return spawnRelativeXmax;
    }

    public void setSpawnRelativeXmax(String spawnRelativeXmax) {
        this.spawnRelativeXmax = spawnRelativeXmax;
    }

    public String getSpawnRelativeYmin() {
        return spawnRelativeYmin;
    }

    public void setSpawnRelativeYmin(String spawnRelativeYmin) {
        this.spawnRelativeYmin = spawnRelativeYmin;
    }

    public String getSpawnRelativeYmax() {
        return spawnRelativeYmax;
    }

    public void setSpawnRelativeYmax(String spawnRelativeYmax) {
        this.spawnRelativeYmax = spawnRelativeYmax;
    }

    public boolean isFlipX() {
        return flipX;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public boolean isFlipY() {
        return flipY;
    }

    public void setFlipY(boolean flipY) {
        this.flipY = flipY;
    }

    public float getLifeTime() {
        // Returns the fixed lifetime only; the range is read separately.
        return lifeTime;
    }

    public void setLifeTime(float lifeTime) {
        this.lifeTime = lifeTime;
    }

    public float getLifeTimeMin() {
        return lifeTimeMin;
    }

    public void setLifeTimeMin(float lifeTimeMin) {
        this.lifeTimeMin = lifeTimeMin;
    }

    public float getLifeTimeMax() {
        return lifeTimeMax;
    }

    public void setLifeTimeMax(float lifeTimeMax) {
        this.lifeTimeMax = lifeTimeMax;
    }

    public boolean isStaticCanonBarrel() {
        return staticCanonBarrel;
    }

    public void setStaticCanonBarrel(boolean staticCanonBarrel) {
        this.staticCanonBarrel = staticCanonBarrel;
    }

    public boolean isFollowCanonBarrel() {
        return followCanonBarrel;
    }

    public void setFollowCanonBarrel(boolean followCanonBarrel) {
        this.followCanonBarrel = followCanonBarrel;
    }

    public float getCanonBodyAngle() {
        return canonBodyAngle;
    }

    public void setCanonBodyAngle(float canonBodyAngle) {
        this.canonBodyAngle = canonBodyAngle;
    }

    public float getGateDifference() {
        // Reads 0f unless a setter or a name-matched JSON field has set it.
        return gateDifference;
    }

    public void setGateDifference(float gateDifference) {
        this.gateDifference = gateDifference;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getHitTargetEffect() {
        return hitTargetEffect;
    }

    public void setHitTargetEffect(String hitTargetEffect) {
        this.hitTargetEffect = hitTargetEffect;
    }

    public String getBulletEffect() {
        return bulletEffect;
    }

    public void setBulletEffect(String bulletEffect) {
        this.bulletEffect = bulletEffect;
    }

    public float getBulletSpeed() {
        return bulletSpeed;
    }

    public void setBulletSpeed(float bulletSpeed) {
        this.bulletSpeed = bulletSpeed;
    }

    public String getTargetItemPath() {
        return targetItemPath;
    }

    public void setTargetItemPath(String targetItemPath) {
        this.targetItemPath = targetItemPath;
    }

    public String getTargetSignPath() {
        return targetSignPath;
    }

    public void setTargetSignPath(String targetSignPath) {
        this.targetSignPath = targetSignPath;
    }

    public String getPathGroup() {
        return pathGroup;
    }

    public void setPathGroup(String pathGroup) {
        this.pathGroup = pathGroup;
    }

    public int getPathOrder() {
        return pathOrder;
    }

    public void setPathOrder(int pathOrder) {
        // Accepts any int, negative included, with no check against other obstacles' orders.
        this.pathOrder = pathOrder;
    }

    public float getBreakTime() {
        return breakTime;
    }

    public void setBreakTime(float breakTime) {
        // Stores the value with no range check, so a negative break time is kept as given.
        this.breakTime = breakTime;
    }
    // endregion
}

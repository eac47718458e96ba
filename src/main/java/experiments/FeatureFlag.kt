package experiments

/**
 * The remote-config flags these callers import as FeatureFlag: the catalogue that
 * ExperimentManager reads, FeatureFlag2.
 */
typealias FeatureFlag = FeatureFlag2

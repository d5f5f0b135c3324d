package bus

/**
 * The live page's bus data slot: the page declares one and sets none yet.
 */
class LiveBusData

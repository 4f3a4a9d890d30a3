package app.pipe;

/**
 * Pipe materials and press systems that select a zeta table.
 */
public enum PipeStandard {
	zrmUnknown,
	zrmStandardRotguss,
	zrmStandardKupfer,
	zrmStandardNichtRostStahl,
	zrmStandardKunststoff,
	zrmStandardMetallKunststoffVerbund,
	zrmStandardPEXSystem,
	zrmViegaProfipress,
	zrmViegaSanpress,
	zrmViegaSanpressInox,
	zrmViegaRaxofix,
	zrmViegaSanfix,
	zrmGeberitPushFit,
	zrmGeberitMepla,
	zrmGeberitMapress
}

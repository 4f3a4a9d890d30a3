/*
 * Generic callback interface whose onChanged receives a source and a data argument together.
 */
package app.prefs;

public interface PairConsumer<SourceType, DataType>
{
	void onChanged(SourceType source, DataType data);
}

/* EOF */

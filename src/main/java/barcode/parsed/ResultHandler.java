package barcode.parsed;

import e2.l_2;
import resultparser.q_2;
import resultparser.r_2;

public abstract class ResultHandler
{
    private final q_2 result;
    private final l_2 hints;

    ResultHandler(final q_2 result)
    {
        // Handlers built this way store null hints, so readers of that field must allow for null.
        this(result, null);
    }

    ResultHandler(final q_2 result, final l_2 hints)
    {
        this.result = result;
        this.hints = hints;
    }

    public q_2 getResult()
    {
        return result;
    }

    public final r_2 getType()
    {
        // The type always comes from the stored result; a null result throws here.
        return result.b();
    }
}

/*
 * Picks a value converter from a status and sub-status code.
 */
package RalriLia;

class ResponseHandlerFactory {

    public static ValueConverter defaultHandler = new DefaultResponseHandler();

    public static ValueConverter createHandler(int aStatusCode, int aSubStatusCode, Collation aCollation) throws Exception {
        switch (aStatusCode) {
            case -4:
            case -3:
            case -2: {
                
                // Only sub-status 12 under status -2, -3 or -4 gets a new SchemaResponseHandler
                // built with the collation; every other pair gets the single static
                // defaultHandler.
                switch (aSubStatusCode) {
                    case 12: {
                        return new SchemaResponseHandler(aCollation);
                    }
                    default: {
                        return defaultHandler;
                    }
                }
            }
            default: {
                return defaultHandler;
            }
        }
    }
    
}
